package net.elnerex.UI;

/** Hides the channel banner when its time is up. */
class OverlayHideTask implements Runnable {
	final InfoOverlay overlay;

	OverlayHideTask(InfoOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void run() {
		overlay.hide();
	}
}
