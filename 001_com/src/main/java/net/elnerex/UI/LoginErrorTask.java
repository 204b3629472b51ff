package net.elnerex.UI;

import android.widget.Toast;

import net.elnerex.tool.App;

/** On the main thread after a sign-in: signed in closes the dialog, otherwise the server's message shows. */
class LoginErrorTask implements Runnable {
	final LoginTask task;
	private final String message;

	LoginErrorTask(LoginTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		LoginDialog dialog = task.clickListener.dialog;
		dialog.loginButton.setText("登录");
		if (App.getUserCookie() != null && App.getUserCookie().length() > 45) {
			dialog.dismiss();
			return;
		}
		Toast.makeText(dialog.context, message == null || message.length() == 0 ? "登录失败，请稍后重试！" : message,
				Toast.LENGTH_LONG).show();
	}
}
