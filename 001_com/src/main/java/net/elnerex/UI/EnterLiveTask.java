package net.elnerex.UI;

/** On the main thread: closes the download progress, if any, and opens the home screen. */
class EnterLiveTask implements Runnable {
	final StartActivity activity;

	EnterLiveTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.enterLiveActivity();
	}
}
