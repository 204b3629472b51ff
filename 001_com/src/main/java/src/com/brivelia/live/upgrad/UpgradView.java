/*
 * Builds a settings section with a header showing the device model, channel and version, above a
 * three-row list: an edition row, a row that toggles the "month" preference, and a jump row. On
 * attach it fills the list, loads the stored flag, registers an upgrade broadcast receiver on the
 * application context and starts BackupService. The UpgradeCallback method onUpgradeReceived
 * stores the incoming bundle and remote version name. The adapter then draws these as a
 * new-version badge and version text, and a click on the edition row opens UpgradeDialog with the
 * bundle. Focus changes go through the item-selected listener to track selectedIndex and hide
 * moveLayout, and the receiver is unregistered on detach.
 */
package com.brivelia.live.upgrad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivelia.autofitviews.TextView;
import com.brivelia.common.module.BaseListAdapter;
import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.bgtask.BackupService;
import com.brivelia.dev.common.prefs.PrefUtil;
import com.brivelia.dev.common.update.UpgradeDialog;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.update.UpgradeReceiverBiz;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.util.AndroidUtils;
import com.xw.app.main.R;

import java.util.ArrayList;

public class UpgradView extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener,
        UpgradeReceiverBiz.UpgradeCallback {
    private static final String TAG = UpgradView.class.getSimpleName();

    private View contentView;

    private TextView equipmentText;

    private ListView listView;

    private RelativeLayout moveLayout;

    private RelativeLayout homeLayout;

    private UpgradAdapter adapter;

    private String localVersion;

    private String currentVersion;

    private Context context;

    UpgradeDialog updateDialog;

    /**
     * Compared with UpgradBean.key by both the click handler and the adapter; they match the keys
     * array below, so the order of keys decides which row behaves how.
     */
    private final String editionKey = "edition", buttonKey = "button", jumpKey = "jump";

    /**
     * Set once a non-empty upgrade bundle arrives and never cleared here; it makes the edition row
     * show the new-version badge.
     */
    private boolean hasBundle = false;

    /**
     * Mirrors the "month" preference: loaded on attach, flipped and saved back when the button row
     * is clicked, and read by getView to pick the checked or unchecked icon.
     */
    private boolean monthEnabled = true;

    private boolean selectOnRefresh = false;

    /**
     * Set on attach; it stops onVisibilityChanged from rebuilding rows before the first attach has
     * run.
     */
    private boolean receiverReady = false;

    private boolean needsRefresh = true;

    private UpgradeReceiverBiz receiver;

    /**
     * Indexed in parallel with keys and the settings_about_title array, so that title array may
     * hold at most three entries or refreshInfo reads past these arrays.
     */
    private Integer[] iconIds = {R.drawable.ic_set_update, R.drawable.ic_set_month, R.drawable.ic_set_aboutvst};

    private String[] keys = {"edition", "button", "jump"};

    /**
     * Version name from the last upgrade bundle; while it is null, the local version fills both
     * version slots.
     */
    private String remoteVersion;

    private int selectedIndex = 0;

    /**
     * Last non-empty upgrade bundle; an edition-row click shows it in the dialog, or shows a toast
     * while it is still null.
     */
    private Bundle aboutBundle = null;

    private boolean initialized = true;

    private boolean pendingNotice = false;


    public UpgradView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpgradView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UpgradView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout as its child and returns this view,
        // so contentView is the view itself.
        contentView = inflater.inflate(R.layout.ly_frg_upgrad, this);
        initViews();
        setListeners();
    }

    private void initViews() {
        equipmentText = (TextView) contentView.findViewById(R.id.upgrad_equipment);
        listView = (ListView) contentView.findViewById(R.id.upgrad_listview);
        adapter = new UpgradAdapter(context);
        listView.setAdapter(adapter);
        // A transparent selector hides the list's default highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        moveLayout = (RelativeLayout) contentView.findViewById(R.id.upgrad_relative_move);
        homeLayout = (RelativeLayout) contentView.findViewById(R.id.upgrad_home);
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so other apps'
     * broadcasts do not reach it. Registration and the service start share one try block, so a
     * failure in either is only printed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshInfo();
        monthEnabled = PrefUtil.getBoolean("month", false);
        try {
            needsRefresh = true;
            receiverReady = true;
            receiver = new UpgradeReceiverBiz(this);
            IntentFilter filter = new IntentFilter("elnerex.intent.action.Upgrade_Brocast");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, filter);
            }
            Logger.debug(TAG, "reqestUpgradInfo-->");
            startBackupService();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the header text and every list row from resources. For example, with remoteVersion
     * null and a local version of 1.2, both arguments of the version format are 1.2.
     */
    private void refreshInfo() {
        new Build();
        equipmentText.setText(getResources().getString(R.string.upgrad_equipment_type) + Build.MODEL + "\n渠道号:" +
                AssetUtils.getChannel(AppContext.getContext()));
        localVersion = AndroidUtils.getVersionName(context);
        String shownVersion = remoteVersion != null ? remoteVersion : localVersion;
        currentVersion = String.format(context.getString(R.string.upgrad_current_version), localVersion, shownVersion);

        String[] titles = context.getResources().getStringArray(R.array.settings_about_title);
        if (titles != null) {
            ArrayList<UpgradBean> uBeans = new ArrayList<>();
            UpgradBean uBean = null;
            Logger.debug(TAG, "uBean = " + uBean);
            for (int loop = 0; loop < titles.length; loop++) {
                UpgradBean ubean = new UpgradBean();
                ubean.iconRes = iconIds[loop];
                ubean.title = titles[loop];
                ubean.key = keys[loop];
                uBeans.add(ubean);
            }

            Log.i("UpgradActivity", "" + uBeans);
            // Clearing before addAll keeps repeated refreshes from duplicating rows.
            adapter.clear();
            adapter.addAll(uBeans);
            // Always shows homeLayout when set, and shows moveLayout only while the list has
            // focus.
            if (selectOnRefresh) {
                updateLayoutVisibility(1);
            }
        }
    }

    private void setListeners() {
        listView.setOnKeyListener(this);
        listView.setOnFocusChangeListener(this);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records a selection only when a row view exists and the list has focus. When
                // selectCurrentItem passes a null view, selectedIndex stays unchanged.
                if (view != null && parent.hasFocus()) {
                    selectedIndex = position;
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Also reached through clearSelection when the list loses focus.
                moveLayout.setVisibility(View.GONE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                UpgradBean uBean = adapter.getItem(selectedIndex);
                Logger.debug(TAG, "aboutBundl " + aboutBundle + ",uBean.key =" + uBean.key);
                // Dispatches on the clicked row's key, not its position, so reordering the keys
                // array moves the behaviours with it.
                if (editionKey.equals(uBean.key)) {
                    if (aboutBundle != null) {
                        showUpdateDialog(aboutBundle);
                    } else {
                        Toast.makeText(context, R.string.upgrad_no_new_soft, 0).show();
                    }
                } else if (buttonKey.equals(uBean.key)) {
                    if (monthEnabled) {
                        monthEnabled = false;
                    } else {
                        monthEnabled = true;
                    }
                    // The flag is saved before notifying, so the redrawn row and the stored
                    // preference agree.
                    PrefUtil.putBoolean("month", monthEnabled);
                    adapter.notifyDataSetChanged();
                } else if (jumpKey.equals(uBean.key)) {
                    updateLayoutVisibility(2);
                }
            }
        });
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When this view or an ancestor becomes GONE after the first attach, rows and version text
        // are rebuilt so they are current the next time the view is shown.
        if (visibility == View.GONE && receiverReady) {
            refreshInfo();
            needsRefresh = true;
        }
    }

    private void updateLayoutVisibility(int selectPosition) {
        if (selectPosition == 1) {
            if (listView.hasFocus()) {
                moveLayout.setVisibility(View.VISIBLE);
            } else {
                moveLayout.setVisibility(View.GONE);
            }
            homeLayout.setVisibility(View.VISIBLE);
            needsRefresh = true;
        }
    }

    private void setViewSize(View view, int width, int height) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams, so the cast needs the view to
        // sit in a RelativeLayout. Width 0 and height 0 means wrap content; otherwise both sides
        // are scaled by the horizontal factor, which keeps the aspect ratio.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (width == 0 && height == 0) {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params.width = ScreenAdapter.scaleHorizontal(context, width);
            params.height = ScreenAdapter.scaleHorizontal(context, height);
        }
        view.setLayoutParams(params);
    }

    /**
     * Type 1 sets the text before the first newline to 26 and the rest, newline included, to 22;
     * the caller only uses it when a newline exists. Type 2 needs a ':' before a newline with at
     * least eight characters after it, or setSpan throws IndexOutOfBoundsException. For example,
     * with ':' at 7 and the newline at 11, the sizes are 20 for 0–7, 24 for 7–11, 20 for 11–19 and
     * 24 from 16 to the end, so characters 16–19 carry two size spans.
     */
    private CharSequence buildStyledText(String title, int viewType) {
        Spannable sp = new SpannableString(title);
        if (viewType == 1) {
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 26)), 0, title.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 22)), title.indexOf("\n"),
                    title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (viewType == 2) {
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 20)), 0, title.indexOf(":"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 24)), title.indexOf(":"),
                    title.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 20)), title.indexOf("\n"),
                    title.indexOf("\n") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 24)), title.indexOf("\n") + 5,
                    title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }


    /**
     * Starts BackupService on the view's context with task 3, isdev true and auto false as extras,
     * once on each attach.
     */
    private void startBackupService() {
        Intent intent = new Intent(context, BackupService.class);
        intent.putExtra("task", 3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdev", true);
        bundle.putBoolean("auto", false);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets every key event fall through to the list's own handling.
        return false;
    }

    private void showUpdateDialog(Bundle b) {
        try {
            // The dialog is created once and reused; its info is replaced on each call, and it is
            // shown only when not already showing, so repeated clicks do not stack dialogs.
            if (updateDialog == null)
                updateDialog = new UpgradeDialog(context);
            updateDialog.setUpdateInfo(b);
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgradeReceived(Bundle b) {
        try {
            // A null or empty bundle is ignored. The version text changes only for a non-empty
            // vername, and notifyDataSetChanged redraws the edition row with the new text and the
            // badge.
            if (b != null && !b.isEmpty()) {
                hasBundle = true;
                Logger.debug(TAG, "aboutBundle = " + aboutBundle);
                aboutBundle = b;
                remoteVersion = b.getString("vername");
                if (remoteVersion != null && !TextUtils.isEmpty(remoteVersion)) {
                    currentVersion = String.format(context.getString(R.string.upgrad_current_version), localVersion,
                            remoteVersion);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选中当前项
    private void selectCurrentItem() {
        // Falls back to row 0 when the selected position is out of range, such as -1 when nothing
        // is selected.
        int index = (listView.getSelectedItemPosition() < listView.getAdapter().getCount() && listView.getSelectedItemPosition() >= 0) ? listView
                .getSelectedItemPosition() : 0;
        // Calls this view's own listener directly instead of changing the list's selection.
        listView.getOnItemSelectedListener().onItemSelected(listView, listView.getSelectedView(), index, 0);
    }

    //清除当前项目选中位置
    private void clearSelection() {
        listView.getOnItemSelectedListener().onNothingSelected(listView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any failure is swallowed, such as the IllegalArgumentException raised for a receiver
        // that is not registered.
        try {
            // the receiver was registered on the application context
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            selectCurrentItem();
        } else {
            clearSelection();
        }
    }


    private class UpgradAdapter extends BaseListAdapter<UpgradBean> {

        private LayoutInflater inflater;

        public UpgradAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled row views keep their ViewHolder in the tag, so the child lookups run only
            // once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_upgrad, parent, false);
                holder = new ViewHolder();
                holder.imgLeft = (ImageView) convertView.findViewById(R.id.upgrad_item_imgleft);
                holder.titleText = (TextView) convertView.findViewById(R.id.upgrad_item_title);
                holder.imgView = (TextView) convertView.findViewById(R.id.upgrad_item_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.upgrad_item_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UpgradBean upgradBean = getItem(position);
            Logger.debug(TAG, "upgradBean = " + upgradBean);
            // Titles with a newline get the two-size styling of type 1.
            if (upgradBean.title.contains("\n")) {
                holder.titleText.setText(buildStyledText(upgradBean.title, 1));
            } else {
                holder.titleText.setText(upgradBean.title);
            }

            // A zero iconRes hides the left icon instead of setting a background.
            if (upgradBean.iconRes > 0) {
                holder.imgLeft.setBackgroundResource(upgradBean.iconRes);
            } else {
                holder.imgLeft.setVisibility(View.GONE);
            }

            if (upgradBean.key == null) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                Logger.debug(TAG, "upgradBean.key = " + upgradBean.key);
                if (editionKey.equals(upgradBean.key)) {
                    // currentVersion must match the type 2 shape, a ':' then a newline with eight
                    // or more characters after it, or the styling call throws.
                    holder.contentText.setText(buildStyledText(currentVersion, 2));
                    holder.contentText.setBackgroundColor(Color.TRANSPARENT);
                    setViewSize(holder.contentText, 0, 0);

                    if (hasBundle) {
                        holder.imgView.setVisibility(View.VISIBLE);
                        holder.imgView.setBackgroundResource(R.drawable.ic_set_new);
                    } else {
                        holder.imgView.setVisibility(View.GONE);
                    }
                } else if (buttonKey.equals(upgradBean.key)) {
                    // Both branches use a 34x34 scaled box and differ only in the checked or
                    // unchecked drawable.
                    if (monthEnabled) {
                        Drawable d1 = getResources().getDrawable(R.drawable.ic_set_xuan);
                        holder.contentText.setBackgroundDrawable(d1);
                        setViewSize(holder.contentText, 34, 34);
                    } else {
                        Drawable d2 = getResources().getDrawable(R.drawable.ic_set_xuan_nor);
                        holder.contentText.setBackgroundDrawable(d2);
                        setViewSize(holder.contentText, 34, 34);
                    }
                } else if (jumpKey.equals(upgradBean.key)) {
                    // The jump row shows only the arrow background at 17x31 scaled, with empty
                    // text.
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setBackgroundResource(R.drawable.bg_right_selector);
                    holder.contentText.setText("");
                    setViewSize(holder.contentText, 17, 31);
                }
            }

            return convertView;
        }


        /**
         * Holds each row's child views, attached via setTag, so getView avoids repeated
         * findViewById calls.
         */
        private class ViewHolder {
            private ImageView imgLeft;
            private TextView titleText;
            private TextView imgView;
            private TextView contentText;
        }
    }
}
