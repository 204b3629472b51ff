package net.elnerex.UI;

/** On the main thread, once the list is loaded (or on the startup timer): closes the progress and plays. */
class UpdateDownloadTask implements Runnable {
	final LiveEnterActivity activity;

	UpdateDownloadTask(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.refreshChannels();
	}
}
