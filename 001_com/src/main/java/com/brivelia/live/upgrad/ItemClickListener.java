/*
 * Handles clicks on UpgradView's list by the clicked row's key, after storing the position in
 * selectedIndex. "edition" opens the upgrade dialog once upgrade info has arrived, and otherwise
 * shows a no-new-version toast. "button" flips the month flag, saves it under the "month"
 * preference and redraws the list. "jump" calls updateButtons(2).
 */
package com.brivelia.live.upgrad;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.update.UpgradeDialog;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.xw.app.main.R;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
  final UpgradView owner;
  
  ItemClickListener(UpgradView fg)
  {
    owner = fg;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    UpgradItem uBean;
    owner.selectedIndex = position;
    uBean = owner.adapter.getItem(owner.selectedIndex);
    LogUtil.i(UpgradView.TAG, "aboutBundl " + String.valueOf(owner.aboutBundle) + ",uBean.key =" + uBean.key);
    if("edition".equals(uBean.key))
    {
      if(owner.aboutBundle != null)
      {
        try
        {
          // The dialog is created on the first edition click and reused after that; bindData runs
          // on every click so it shows the latest bundle, and show is skipped while it is already
          // visible.
          if(owner.updateDialog == null)
          {
            owner.updateDialog = new UpgradeDialog(owner.context);
          }
          owner.updateDialog.bindData(owner.aboutBundle);
          if(!owner.updateDialog.isShowing())
          {
            owner.updateDialog.show();
          }
          return;
        }
        catch(Exception e)
        {
          e.printStackTrace();
          return;
        }
      }
      Toast.makeText(owner.context, R.string.upgrad_no_new_soft, 0).show();
      return;
    }
    if("button".equals(uBean.key))
    {
      if(owner.monthEnabled)
      {
        owner.monthEnabled = false;
      }
      else
      {
        owner.monthEnabled = true;
      }
      // The preference is written before the redraw so the next attach, which reloads "month",
      // sees the same value.
      SettingPrefs.putBoolean("month", owner.monthEnabled);
      owner.adapter.notifyDataSetChanged();
      return;
    }
    if("jump".equals(uBean.key))
    {
      owner.updateButtons(2);
    }
  }
}
