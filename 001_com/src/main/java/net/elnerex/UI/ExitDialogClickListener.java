/*
 * Handles the two buttons of the exit dialog: exit clears App.loadingFlag and finishes the player,
 * while play closes the menu popup and info view before reopening the menu. The dialog is
 * dismissed after either button.
 */
package net.elnerex.UI;

import android.app.Dialog;
import android.view.View;

import com.brivelia.live.R;

import net.elnerex.tool.App;

class ExitDialogClickListener implements View.OnClickListener {
	final LivePlayer player;
  private final Dialog dialog;

  ExitDialogClickListener(LivePlayer player, Dialog dialog) {
    this.player = player;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.player_exist_exit_bt:
      App.loadingFlag = false;
      player.finish();
      break;
    case R.id.player_exist_play_bt:
      // Skipped while the player is finishing, so no menu is shown on a closing activity.
      if (!player.isFinishing()) {
        if (player.menuPopup.isShowing()) player.menuPopup.dismiss();
        if (player.infoView.isShown()) player.infoView.hide();
        player.showMenu();
      }
      break;
    }
    this.dialog.dismiss();
  }
}
