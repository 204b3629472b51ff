/*
 * Shows a focusable vertical list of recommended apps and lets the user download, install or see
 * the install state of each one. loadApps fetches the list text from SoLoader on a background
 * thread and builds AppInfo objects with an initial status. It hands them to the handler, which
 * swaps them into the apps list that the adapter reads. A click either starts an ApkDownloader or
 * installs a cached APK, depending on the item's status. A package broadcast receiver, registered
 * while the view is attached, marks items installed or downloadable again, and bgView is the focus
 * entry point that forwards focus into the list.
 */
package com.brivelia.live.recommendApp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivelia.appcommon.SoLoader;
import com.brivelia.autofitviews.ProgressBar;
import com.brivelia.autofitviews.RatingBar;
import com.brivelia.dev.common.util.AsyncExecutor;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.dev.common.widget.ViewWrapper;
import com.brivelia.live.util.AndroidUtils;
import com.brivelia.live.util.ApkDownloader;
import com.brivelia.live.widget.RecyclerView;
import com.xw.app.main.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppView extends FrameLayout implements View.OnFocusChangeListener {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AppAdapter adapter;
    private View focusView;//焦点背景框
    private View bgView;
    private View progressView;
    private TextView currentIndexView;
    private TextView totalIndexView;

    private View focusedView;//最后一次获取焦点的ItemView
    /**
     * Filled lazily by needsInstall and fetched again only when null or empty; the broadcast
     * receiver does not update it.
     */
    private ArrayList<String> installedPackages;//已经安装的应用包名
    private PackageChangeReceiver packageReceiver;
    /**
     * Replaced only inside the handler; the adapter, the click callbacks and the package receiver
     * all index into this list.
     */
    private ArrayList<AppInfo> apps = new ArrayList<>();

    public RecommendAppView(Context context) {
        super(context);
        this.context = context;
        // Views and the adapter must exist before loadApps runs, because its result reaches the
        // handler, which touches progressView, the adapter and totalIndexView.
        initViews();
        loadApps();
    }

    private void initViews() {
        View rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_app, this, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.app_recycleView);
        focusView = rootView.findViewById(R.id.app_focus);
        bgView = rootView.findViewById(R.id.app_bg);
        progressView = rootView.findViewById(R.id.app_progressbar);
        currentIndexView = (TextView) rootView.findViewById(R.id.app_index_current);
        totalIndexView = (TextView) rootView.findViewById(R.id.app_index_total);

        // The margins come from the layout file and are rescaled for the current screen; the cast
        // requires the list's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.topMargin = ScreenAdapter.scaleVertical(context, params.topMargin);
        params.bottomMargin = ScreenAdapter.scaleVertical(context, params.bottomMargin);
        params.leftMargin = ScreenAdapter.scaleHorizontal2(context, params.leftMargin);
        params.rightMargin = ScreenAdapter.scaleHorizontal2(context, params.rightMargin);
        recyclerView.setLayoutParams(params);
        recyclerView.setPadding(0, 0, 0, ScreenAdapter.scaleVertical(context, 20));
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);
        // bgView is the focusable target that receives focus from outside the list; onFocusChange
        // then moves focus on to an item.
        bgView.setFocusable(true);
        bgView.setOnFocusChangeListener(this);
    }

    private void loadApps() {
        // Runs off the main thread and touches no views; the result reaches the UI only through
        // the handler. When the data is empty or the JSON fails to parse, no message is sent and
        // the progress view stays shown.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String data = SoLoader.getTopAppList();
                Logger.debug("big", "initData-->" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray datas = object.getJSONArray("data");
                        final ArrayList<AppInfo> list = new ArrayList<>();
                        final int length = datas.length();
                        for (int i = 0; i < length; i++) {
                            AppInfo info = new AppInfo(datas.getJSONObject(i));
                            //已安装的话，检查是否是新版本
                            if (needsInstall(context, info.getPackageName(), info.getVersionNum())) {
                                // An app that still needs installing gets status 2 only when a
                                // cached APK exists at getApkPath and its MD5 matches; otherwise
                                // it keeps status 0 and shows the download button.
                                File apkFile = new File(info.getApkPath(context));
                                if (apkFile.exists() && ApkDownloader.checkMd5(apkFile.getAbsolutePath(), info.getMd5())) {
                                    info.setStatus(2);
                                }
                            } else {
                                // Status 3 covers an installed app at the same or a higher version
                                // code, a failed version lookup, and an empty package name, since
                                // needsInstall returns false for all of them.
                                info.setStatus(3);
                            }
                            list.add(info);
                        }
                        // Message 1 carries the new list to the handler, which runs on the looper
                        // of the thread that constructed this view.
                        handler.obtainMessage(1, list).sendToTarget();
                    } catch (JSONException e) {
                        Logger.error("big", "initData exception-->" + e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Message 1 carries the rebuilt apps list, which is swapped in here. The total count is set
     * here so it matches what the adapter shows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    apps.clear();
                    apps.addAll((ArrayList<AppInfo>) msg.obj);
                    progressView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    totalIndexView.setText(String.valueOf(apps.size()));
                    break;
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("big", "app onFocusChange-->" + hasFocus);
        // When bgView gains focus, focus goes back to the last focused item, or to the first
        // visible child if there is none. With an empty list, focus moves to whatever lies to the
        // left.
        if (hasFocus) {
            if (recyclerView.getChildCount() > 0) {
                if (focusedView != null) {
                    focusedView.requestFocus();
                } else {
                    recyclerView.getChildAt(0).requestFocus();
                }
            } else {
                View view = v.focusSearch(FOCUS_LEFT);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }
    }

    class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_app_item, parent, false);
            AppViewHolder viewHolder = new AppViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, final int position) {
            // position is captured at bind time and drives the 1-based index text, so item 0 shows
            // "1". The download callback finds its item through info instead.
            final AppInfo info = apps.get(position);
            holder.nameView.setText(info.getName());
            holder.starsPointView.setText(info.getMark());
            holder.ratingBar.setRating(info.getRating());
            Glide.with(holder.icon.getContext()).load(info.getLogo()).into(holder.icon);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusView.setVisibility(VISIBLE);
                        // The frame is placed around the item with 20px padding, scale 1.0 and a
                        // 150 ms animation. The list's pending getDy value is passed as the bottom
                        // offset and subtracted from the target y, then cleared so that it applies
                        // only to this move.
                        startFocusAnimation(focusView, v, v, 20, 1.0f, 150, 0, recyclerView.getDy());
                        recyclerView.setDy(0);
                        holder.nameView.setSelected(true);
                        holder.downloadView.setSelected(true);
                        currentIndexView.setText(String.valueOf(position + 1));
                        // Remembered so that entering the list again through bgView restores this
                        // item.
                        focusedView = v;
                    } else {
                        focusView.setVisibility(INVISIBLE);
                        holder.nameView.setSelected(false);
                        holder.downloadView.setSelected(false);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Status 1 (download running) only shows a toast, 2 (verified APK cached)
                    // installs it on a worker thread, and 3 (installed) does nothing. Any other
                    // value starts a download.
                    if (info.getStatus() == 1) {
                        Toast.makeText(context, "您的应用正在拼命下载中，请稍等...", 1).show();
                    } else if (info.getStatus() == 2) {
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtils.installApk(context, new File(info.getApkPath(context)));
                            }
                        });
                    } else if (info.getStatus() == 3) {

                    } else {
                        holder.progressBar.setVisibility(VISIBLE);
                        // The status becomes 1 before the download starts, so a second click
                        // during the download shows the toast instead of starting another task.
                        info.setStatus(1);
                        holder.downloadView.setVisibility(INVISIBLE);
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The download URL goes through SoLoader.getCdnUrl. The package
                                // name and MD5 go to the downloader, which also receives this
                                // holder's progress bar for updates.
                                ApkDownloader task = new ApkDownloader(context, SoLoader.getCdnUrl(info.getUrl()), holder.progressBar, info.getPackageName(), info.getMd5());
                                task.setListener(new ApkDownloader.Callback() {
                                    @Override
                                    public void onBeforeInstall() {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                info.setStatus(2);
                                                int index = apps.indexOf(info);
                                                if (index >= 0) {
                                                    adapter.notifyItemChanged(index);
                                                }
                                            }
                                        });
                                    }
                                });
                                AsyncExecutor.execute(task);
                                // Keeping the task on the AppInfo lets later binds point its
                                // progress output at whichever holder now shows this app.
                                info.setDownloadTask(task);
                            }
                        });
                    }
                }
            });
            // Each status sets all four indicators, so a recycled holder never keeps the
            // visibility left over from another app. Status 2 also drops the finished download
            // task.
            if (info.getStatus() == 2) {
                holder.finishTagView.setVisibility(VISIBLE);
                holder.downloadView.setVisibility(INVISIBLE);
                holder.progressBar.setVisibility(INVISIBLE);
                holder.installedTagView.setVisibility(INVISIBLE);
                info.setDownloadTask(null);
            } else if (info.getStatus() == 1) {
                holder.finishTagView.setVisibility(INVISIBLE);
                holder.downloadView.setVisibility(INVISIBLE);
                holder.installedTagView.setVisibility(INVISIBLE);
                holder.progressBar.setVisibility(VISIBLE);
            } else if (info.getStatus() == 3) {
                holder.finishTagView.setVisibility(INVISIBLE);
                holder.downloadView.setVisibility(INVISIBLE);
                holder.installedTagView.setVisibility(VISIBLE);
                holder.progressBar.setVisibility(INVISIBLE);
            } else {
                holder.finishTagView.setVisibility(INVISIBLE);
                holder.downloadView.setVisibility(VISIBLE);
                holder.progressBar.setVisibility(INVISIBLE);
                holder.installedTagView.setVisibility(INVISIBLE);
            }
            // With a recycled holder, the running task is redirected to this holder's progress
            // bar, so progress appears on the row that now shows the app.
            if (info.getDownloadTask() != null) {
                info.getDownloadTask().setProgressBar(holder.progressBar);
            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView starsPointView;
        private ProgressBar progressBar;
        private View downloadView;
        private RatingBar ratingBar;
        private View finishTagView;//完成控件
        private View installedTagView;//已安装

        public AppViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.app_ic);
            nameView = (TextView) v.findViewById(R.id.app_name);
            starsPointView = (TextView) v.findViewById(R.id.app_stars_point);
            progressBar = (ProgressBar) v.findViewById(R.id.home_item_apps_progress);
            downloadView = v.findViewById(R.id.app_download);
            ratingBar = (RatingBar) v.findViewById(R.id.app_stars);
            finishTagView = v.findViewById(R.id.app_finish_tag);
            installedTagView = v.findViewById(R.id.app_installed_tag);
        }
    }

    /**
     * 焦点框动画
     *
     * @param focusView   背景框
     * @param contentView 背景框的尺寸参考的View
     * @param view        获得焦点的View
     * @param padding     缩放后和原本资源的预留边距
     * @param time        动画时长
     */
    public static void startFocusAnimation(View focusView, View contentView, View view, int padding, float scale, long time, int top, int bottom) {
        // x is the item's left inside the list's parent (parent left plus item left), moved out by
        // half the extra width from scaling, by padding and by top. y does the same with heights
        // and bottom. Width and height grow to size times scale plus padding on both sides. For
        // example, parent left 40, item left 0, width 300, scale 1.0, padding 20 and top 0 give x
        // = 20 and width 340.
        int[] location = new int[2];
        location[0] = ((View) view.getParent()).getLeft() + view.getLeft();
        location[1] = ((View) view.getParent()).getTop() + view.getTop();

        ObjectAnimator move1 = ObjectAnimator.ofFloat(focusView, "x", location[0] - (contentView.getWidth() * (scale - 1) / 2) - padding - top);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(focusView, "y", location[1] - (contentView.getHeight() * (scale - 1) / 2) - padding - bottom);
        ViewWrapper wrapper = new ViewWrapper(focusView);
        ObjectAnimator scaleAnim1 = ObjectAnimator.ofInt(wrapper, "width", (int) ((float) (contentView.getWidth()) * scale + padding * 2));
        ObjectAnimator scaleAnim2 = ObjectAnimator.ofInt(wrapper, "height", (int) ((float) (contentView.getHeight()) * scale + padding * 2));
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(time);
        // All four animators run together under one duration.
        animationSet.play(move1).with(move2).with(scaleAnim1).with(scaleAnim2);
        animationSet.start();
    }

    public boolean needsInstall(Context context, String packageName, int versionNum) {
        // Returns true when the package is not installed, or when it is installed with a version
        // code lower than versionNum. For example, installed 5 with versionNum 6 gives true, and 5
        // with 5 gives false. A null context, an empty name or a failed package lookup give false.
        if (context == null || (packageName == null || packageName.isEmpty())) {
            return false;
        }
        if (installedPackages == null || installedPackages.isEmpty()) {
            // The installed-package list is read once and reused by later calls while it is
            // non-empty.
            installedPackages = AndroidUtils.getInstalledPackageNames(context);
        }
        if (installedPackages.contains(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                if (versionNum > info.versionCode) {
                    return true;
                }
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * ADDED and REPLACED mark matching apps as installed (3), and REMOVED puts them back to 0 so
     * the download button shows. Any other action, including PACKAGE_CHANGED, changes nothing.
     * Every entry with a matching package name is updated, not only the first.
     */
    public class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // For package broadcasts, the scheme-specific part of the data URI is the package
                // name.
                packageName = intent.getData().getSchemeSpecificPart();
                for (int i = 0; i < apps.size(); i++) {
                    AppInfo info = apps.get(i);
                    if (TextUtils.equals(packageName, info.getPackageName())) {
                        info.setStatus(3);
                        AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        // 不在屏幕上的条目在重新绑定时按状态刷新
                        if (holder != null) {
                            holder.finishTagView.setVisibility(INVISIBLE);
                            holder.downloadView.setVisibility(INVISIBLE);
                            holder.installedTagView.setVisibility(VISIBLE);
                            holder.progressBar.setVisibility(INVISIBLE);
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                packageName = intent.getData().getSchemeSpecificPart();
                for (int i = 0; i < apps.size(); i++) {
                    AppInfo info = apps.get(i);
                    if (TextUtils.equals(packageName, info.getPackageName())) {
                        info.setStatus(0);
                        AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.finishTagView.setVisibility(INVISIBLE);
                            holder.downloadView.setVisibility(VISIBLE);
                            holder.progressBar.setVisibility(INVISIBLE);
                            holder.installedTagView.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver object is created once and reused. It is registered on every attach, so
        // each registration must stay paired with the unregister in onDetachedFromWindow.
        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also resets the list to the top, the index text to 0 and the remembered focus,
        // so the next focus entry lands on the first item.
        context.unregisterReceiver(packageReceiver);
        if (apps.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        currentIndexView.setText(String.valueOf(0));
        focusedView = null;
    }
}
