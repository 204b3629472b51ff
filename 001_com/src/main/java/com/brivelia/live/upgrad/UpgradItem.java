/*
 * Holds one upgrade-list row: its title, the key that UpgradView and ItemClickListener branch on,
 * and an icon resource id.
 */
package com.brivelia.live.upgrad;

import java.io.Serializable;

public final class UpgradItem implements Serializable {
	/** 标题 **/
	public String title;
	/** KEY **/
	public String key;
	/** ICON **/
	public int iconRes;

	@Override
	public final String toString() {
		return super.toString();
	}
}
