package net.elnerex.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import net.elnerex.tool.App;

/** The update dialog: "更新" downloads the new version first, "取消" goes on without it. */
class UpdateDialogListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	UpdateDialogListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("正在下载新版本，请稍候……");
			activity.progressDialog.show();
			App.executor.execute(activity.channelFetchTask);
		} else {
			activity.handler.post(new InitTask(activity));
		}
	}
}
