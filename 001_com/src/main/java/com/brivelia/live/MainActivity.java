/*
 * Builds a list of tabs from the rootBean.json asset. onCreate parses each JSON object into a
 * RootBean holding a name and two image names, then gives the same list to a RootListAdapter on
 * the ListView and to a RootAdapter. The selection and focus listeners receive this activity. The
 * static setFocused swaps a row's icon using the RootBean stored as its image's tag.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.adapter.RootAdapter;
import com.brivelia.live.adapter.RootListAdapter;
import com.brivelia.live.recommend.RootBean;
import com.brivelia.live.diagnostics.AppUtils;
import com.xw.app.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    ListView rootListView;
    View rootView;
    RootAdapter rootAdapter;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_live_pop);
        fragmentManager = getSupportFragmentManager();
        rootAdapter = new RootAdapter(this);
        // Parsing runs only for non-empty text; otherwise rootBeans keeps its default value when
        // it is passed to the adapters below.
        String rootJson = AppUtils.readAssetText(this,"rootBean.json");
        if (!TextUtils.isEmpty(rootJson)) {
            rootBeans = new ArrayList<RootBean>();
            try {
                JSONArray mdArray = new JSONArray(rootJson);
                for (int i = 0; i < mdArray.length(); i++) {
                    JSONObject obj = mdArray.getJSONObject(i);
                    if (obj == null)
                        continue;
                    RootBean hcbean = new RootBean();
                    hcbean.name = obj.optString("name");
                    // The focused image name goes in subName and the normal one in extraName,
                    // which is the pairing setFocused reads. Missing keys become empty
                    // strings.
                    hcbean.subName = obj.optString("focusImg");
                    hcbean.extraName = obj.optString("img");
                    rootBeans.add(hcbean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(e.toString());
            }
        }
        rootListView = (ListView)findViewById(R.id.rootListView);
        // The ListView's adapter and rootAdapter are given the same list instance.
        rootListView.setAdapter(new RootListAdapter(this, rootBeans));
        rootAdapter.setItems(rootBeans);
        rootListView.setOnItemSelectedListener(new TabItemSelectedListener(this));
        rootListView.setOnFocusChangeListener(new TabFocusChangeListener(this));
    }

    // Swaps the item's icon between its focused and normal drawable.
    static void setFocused(View view, boolean focused) {
        if (view != null) {
            // Each row is expected to be a ViewGroup whose first child is the ImageView tagged
            // with its RootBean.
            ImageView imageView = (ImageView) ((ViewGroup) view).getChildAt(0);
            RootBean bean = (RootBean) imageView.getTag();
            int resId;
            if (focused) {
                resId = AppUtils.getResourceId("drawable", bean.subName);
            } else {
                resId = AppUtils.getResourceId("drawable", bean.extraName);
            }
            // A zero id leaves the current image as it is.
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
        }
    }
    private ArrayList<RootBean> rootBeans;
}
