package net.elnerex.UI;

/** What the number keys do on a player screen: show the number being typed, then switch to it. */
public interface PlayerControls {
	void showChannelNumber(int no);

	void switchToChannelNumber(int no);
}
