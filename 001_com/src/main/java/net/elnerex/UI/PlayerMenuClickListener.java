package net.elnerex.UI;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivelia.live.R;

import net.elnerex.tool.App;

/** OK on a line of the player's menu: the next ratio, the favourite, or the account (sign in or out). */
class PlayerMenuClickListener implements View.OnClickListener {
	final PlayerMenu menu;

	PlayerMenuClickListener(PlayerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_ratio) {
			menu.player.changeScale(1);
		} else if (v.getId() == R.id.menu_fav) {
			menu.player.toggleFavorite();
		} else if (App.getUserCookie() != null && App.getUserCookie().length() > 45) {
			// Signed in (the cookie test showMenu uses): signing out forgets the account's cookie and name.
			App.setUserCookie(null);
			App.setUserName(null);
		} else {
			// Signed out: the sign-in dialog, made once and placed as the home screen's 我要授权 tile places it.
			if (menu.loginDialog == null) {
				menu.loginDialog = new LoginDialog(menu.player, menu.handler);
			}
			WindowManager.LayoutParams params = menu.loginDialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			menu.loginDialog.show();
			return;
		}
		// The menu is already showing, so showMenu only fills its lines again with the new state.
		menu.player.showMenu();
	}
}
