package net.elnerex.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/** The "VST 2" button: opens the package's main program. */
class OpenAppClickListener implements View.OnClickListener {
	final LiveEnterActivity activity;

	OpenAppClickListener(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent == null) {
			Toast.makeText(activity, "未找到应用", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}
}
