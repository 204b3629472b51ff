package com.brivelia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.common.module.BaseArrayAdapter;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.recommend.RootBean;
import com.xw.app.main.R;

import java.util.ArrayList;

/**
 * MainActivity's tab list (a ListView, which cannot take the RecyclerView RootAdapter): each row is the ly_item_epg_root
 * group whose first child, the icon, is tagged with its RootBean, as TabItemSelectedListener and MainActivity.setFocused
 * read it.
 */
public class RootListAdapter extends BaseArrayAdapter<RootBean> {

    public RootListAdapter(Context context, ArrayList<RootBean> items) {
        super(context, 0);
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.ly_item_epg_root, parent, false);
        RootBean item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.img_drawable);
        icon.setTag(item);
        icon.setImageResource(AppUtils.getResourceId("drawable", item.extraName));
        ((TextView) view.findViewById(R.id.txt_textview)).setText(item.name);
        return view;
    }
}
