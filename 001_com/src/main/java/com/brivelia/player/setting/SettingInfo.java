/*
 * Holds one settings entry: an index, title and picture given as ints, a list of choices, the
 * current choice, and an add flag that starts true. equals and hashCode compare index, title,
 * picture, add and the choice list, but not the current choice. So two entries that differ only in
 * the selected setting are equal and hash alike. settings must be non-null whenever equals or
 * hashCode runs.
 */
package com.brivelia.player.setting;

import java.util.ArrayList;

public final class SettingInfo<T> {
	int settingIndex;
	int settingTitle;
	int settingPic;
	boolean add;
	ArrayList<T> settings;
	T setting;

	/**
	 * Every instance is built through this constructor, so add is always true at construction;
	 * only setAdd changes it. The byte parameter is ignored.
	 */
	private SettingInfo(int settingIndex, int settingTitle, int settingPic, ArrayList<T> settings, T setting, byte ignored) {
		super();
		this.add = true;
		this.settingIndex = settingIndex;
		this.settingTitle = settingTitle;
		this.settingPic = settingPic;
		this.settings = settings;
		this.setting = setting;
	}

	public SettingInfo(int settingIndex, int settingTitle, int settingPic, ArrayList<T> settings, T setting) {
		this(settingIndex, settingTitle, settingPic, settings, setting, (byte) 0);

	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isAdd() {
		return add;
	}

	public int getSettingTitle() {
		return settingTitle;
	}

	public int getSettingPic() {
		return settingPic;
	}

	public ArrayList<T> getSettings() {
		return settings;
	}

	public void setSettings(ArrayList<T> settings) {
		this.settings = settings;
	}

	public T getSetting() {
		return setting;
	}

	public void setSetting(T setting) {
		this.setting = setting;
	}

	public int getSettingIndex() {
		return settingIndex;
	}

	/**
	 * Changing add or settings through the setters changes equality and the hash, so an instance
	 * should not be mutated while it is stored in a hash-based collection.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof SettingInfo<?>) {
			SettingInfo<?> settingInfo = (SettingInfo<?>) o;
			if (settingIndex != settingInfo.settingIndex) {
				return false;
			}
			if (settingTitle != settingInfo.settingTitle) {
				return false;
			}
			if (settingPic != settingInfo.settingPic) {
				return false;
			}
			if (add != settingInfo.add) {
				return false;
			}
			return settings.equals(settingInfo.settings);

		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = settingIndex;
		result = 31 * result + settingTitle;
		result = 31 * result + settingPic;
		result = 31 * result + settings.hashCode();
		result = 31 * result + (add ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SettingInfo [settingIndex=" + settingIndex + ", settingTitle="
				+ settingTitle + ", settingPic=" + settingPic + ", settings="
				+ settings + ", isAdd=" + add + ", setting=" + setting + "]";
	}

}
