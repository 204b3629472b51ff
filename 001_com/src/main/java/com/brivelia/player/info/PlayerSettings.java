/*
 * Adds integer-keyed player settings to the film details; ids listed in supportSetting can be
 * read, changed, listed or named per value.
 */
package com.brivelia.player.info;

import android.util.SparseArray;

import com.brivelia.player.setting.SettingInfo;

import java.util.ArrayList;

public interface PlayerSettings extends SettingsBase, FilmInfo {
	public SparseArray<SettingInfo> supportSetting();

	public void changeSetting(int id, Object value);

	public Object getSetting(int id);

	public ArrayList getSettings(int id);

	public String parseName(int id, Object value);

	public String getPlatformIconUrl(String source);

}
