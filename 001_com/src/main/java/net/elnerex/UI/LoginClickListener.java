/*
 * Checks the entered user name and password lengths, shows a toast on the first failure, and
 * otherwise marks the button as busy and runs a LoginTask on App.executor.
 */
package net.elnerex.UI;

import android.view.View;
import android.widget.Toast;

import net.elnerex.tool.App;

class LoginClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String userName = dialog.userNameEdit.getText().toString();
		String password = dialog.passwordEdit.getText().toString();

		// Lengths are inclusive: a user name of 3 to 16 characters passes, so "ab" is rejected and
		// "abc" accepted.
		if (userName == null
				|| (userName != null
						&& (userName.length() < 3 || userName.length() > 16))) {
			Toast.makeText(dialog.context, "UID或者帐号输入错误,请重新输入！",
					Toast.LENGTH_LONG).show();
		} else if (password == null
				|| (password != null
						&& (password.length() < 3 || password.length() > 18))) {
			Toast.makeText(dialog.context, "密码格式错误!", Toast.LENGTH_LONG).show();
		} else {
			// The label changes on the UI thread before the network work starts on the executor.
			dialog.loginButton.setText("正在登录中...");
			App.executor
					.execute(new LoginTask(LoginClickListener.this, userName,
							password));
		}
	}
}
