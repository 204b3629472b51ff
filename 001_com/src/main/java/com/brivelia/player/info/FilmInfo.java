/*
 * Exposes a film's title, source and integer rate as read-only getters.
 */
package com.brivelia.player.info;

public interface FilmInfo {
	public CharSequence getFilmTitle();

	public String getSource();

	public int getRate();
}
