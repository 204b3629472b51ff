package net.elnerex.UI;

/** On the main thread: shows the update dialog with the new version's notes. */
class ShowDialogTask implements Runnable {
	final StartActivity activity;
	private final String instruction;

	ShowDialogTask(StartActivity activity, String instruction) {
		this.activity = activity;
		this.instruction = instruction;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.buildUpdateDialog(instruction).show();
		}
	}
}
