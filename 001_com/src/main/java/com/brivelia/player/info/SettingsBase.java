package com.brivelia.player.info;

/**
 * Marks a source of player settings.
 */
public interface SettingsBase {
}
