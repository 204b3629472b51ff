/*
 * Declares string constants naming Android intent actions: one platform USB state broadcast and
 * several package-specific service and settings actions, shared by whatever code references them.
 */
package com.zenlerel.core.data;

public interface IntentAction {

	/**
	 * Uses the platform's USB state broadcast action rather than one defined here.
	 */
	public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

	public static final String ACTION_PLATFORM_CONFIG = "com.zenlerel.CAN_CONFIG_SERVICE";

	public static final String ACTION_SCREEN_SAVERS = "com.os.setting.SCREEN_SAVERS";

	public static final String ACTION_OTA_UPGRADE_SERVICE = "com.zenlerel.OTA_UPGRADE_SERVICE";

	public static final String ACTION_SCREEN_SAVERS_DOWN_SERVICE = "com.zenlerel.SCREEN_SAVERS_DOWN_SERVICE";

    public static final String ACTION_LOGO_DOWN_SERVICE = "com.zenlerel.LOGO_DOWN_SERVICE";

}
