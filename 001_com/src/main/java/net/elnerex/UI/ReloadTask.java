package net.elnerex.UI;

/** The update server gave no usable answer: offer to try again. */
class ReloadTask implements Runnable {
	final StartActivity activity;

	ReloadTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showRetryDialog("连接服务器失败，请检查网络后重试！");
		}
	}
}
