/*
 * Handles tab selection in the root list. It shows the fragment for the selected tab, creating a
 * settings or guide fragment on first use, and hides the fragment of the tab selected before. It
 * then moves the focused look and the activity's rootView to the new tab. Fragments are looked up
 * by the tab name, which serves as their tag. Each tab's RootBean is read from the tag on the
 * first child ImageView of its item view.
 */
package com.brivelia.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.live.fragment.OperationFragment;
import com.brivelia.live.recommend.RootBean;
import com.brivelia.live.setting.SettingFragment;
import com.xw.app.main.R;

final class TabItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final MainActivity activity;

    TabItemSelectedListener(MainActivity activity) 
    {
        this.activity = activity;
    }
    
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// A selection made while the list has no focus changes nothing.
		if (view != null && parent.hasFocus()) {
            FragmentTransaction ft = this.activity.fragmentManager.beginTransaction();
            RootBean item = (RootBean) ((ImageView) ((ViewGroup) view).getChildAt(0)).getTag();
            // Returns before any commit, so the transaction opened above is never committed.
            if (item == null) {
                return;
            }
            Fragment cf = this.activity.fragmentManager.findFragmentByTag(item.name);
            if (cf != null) {
                ft.show(cf);
            } else {
                Object clickitem = parent.getItemAtPosition(position);
                if (clickitem != null && (clickitem instanceof RootBean)) {
                    RootBean unit = (RootBean) clickitem;
                    String name = unit.name;
                    // Only the 设置 and 操作指引 tabs create a fragment here; other names add nothing to
                    // the transaction.
                    if (!("用户".equals(name) || "软件更新".equals(name))) {
                        if ("设置".equals(name)) {
                            SettingFragment f = new SettingFragment();
                            // This branch commits inside itself; the later commit runs only when
                            // cf is non-null, so a new fragment path is not committed there.
                            ft.replace(R.id.id_content, f, unit.name);
                            ft.commit();
                        } else if ("操作指引".equals(name)) {
                            OperationFragment f = new OperationFragment();
                            ft.replace(R.id.id_content, f, unit.name);
                            ft.commit();
                        } else if (!"频道".equals(name)) {
                            "网络".equals(name);
                        }
                    }
                }
            }
            // rootView is the item selected before; its fragment is hidden in the same transaction
            // that shows an existing fragment.
            if (this.activity.rootView != null) {
                MainActivity.setFocused(this.activity.rootView, false);
                RootBean rootItem = (RootBean) ((ImageView) ((ViewGroup) this.activity.rootView).getChildAt(0)).getTag();
                if (rootItem != null) {
                    Fragment rootFt = this.activity.fragmentManager.findFragmentByTag(rootItem.name);
                    if (rootFt != null) {
                        ft.hide(rootFt);
                    }
                }
            }
            // Commits the show of an existing fragment together with the hide of the previous one.
            if (cf != null) {
                ft.commit();
            }
            if (view != null) {
                MainActivity.setFocused(view, true);
                this.activity.rootView = view;
            }
            // Keeps the adapter's marked position in step with the selection.
            this.activity.rootAdapter.setSelectedPosition(position);
            return;
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
		
}
