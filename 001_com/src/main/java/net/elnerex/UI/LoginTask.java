/*
 * Runs dialog.login on the executor thread and then posts a LoginErrorTask carrying the returned
 * message to the dialog's callbackHandler, so the result is handled on that handler's thread.
 */
package net.elnerex.UI;

class LoginTask implements Runnable {
	private final String userName;
	private final String password;
	final LoginClickListener clickListener;

	LoginTask(LoginClickListener listener, String userName,
			String password) {
		clickListener = listener;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		String res = clickListener.dialog.login(userName, password);
		clickListener.dialog.callbackHandler.post(new LoginErrorTask(this, res));
	}
}
