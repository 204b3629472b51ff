/*
 * Shows a full-screen exit dialog for the live activity and, on each show, picks one
 * recommendation layout from exitInfo.type. It inflates that layout from a ViewStub the first time
 * and points the shared view fields (exit, setting, download-or-watch, version, source) at its
 * children. Clicks arrive in onClick: exit reports and finishes the activity, setting opens
 * settings, and download-or-watch dismisses and then opens the recommended content, launches or
 * downloads an app, or switches channel. Package checks go through isAppMissing, which also stores
 * pkgName, and launchOrDownload and launchInstalledApp read that field, so the check has to run
 * before them. Key handling dismisses on back after a short guard, forces the default source label
 * on menu, and tracks an up, down, left, right D-pad sequence that ends in a channel change.
 */
package com.brivelia.live.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.report.ReportHelper;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RatingBar;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.AnalyticsHelper;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.StringHelper;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.diagnostics.ApkDownloader;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.popupad.CircularGifImageView;
import com.brivelia.live.entry.ExitInfo;
import com.brivelia.live.view.ItemMarqueeTextView;
import com.brivelia.player.Media.LivePPVideo;
import com.brivelia.player.parse.SoManagerInvoker;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExitDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    static final String                TAG = "a";
    /**
     * Built once when the three-recommend stub is inflated, then set on the RecyclerView again on
     * each show of type 4.
     */
    private       ExitAdapter          adapter = null;
    private       ExitInfo             exitInfo;
    /**
     * Cast from the constructor's context, so the dialog must be created with a VstLiveActivity or
     * the constructor throws ClassCastException.
     */
    VstLiveActivity activity;
    /**
     * Built lazily by startDownload and reused for later downloads; canDismiss checks whether it
     * is currently showing.
     */
    Dialog       downloadDialog;
    private Context context;
    private RecyclerView recyclerView;
    private ImageView    movieBg;
    /**
     * Bound to the looper of the thread that constructs the dialog; the D-pad key sequence posts
     * message 0 to it with a 2000 ms delay.
     */
    private Handler   handler        = new PopupHandler(this, Looper.myLooper());
    private ProgressBar   downloadProgress;
    private TextView      downloadAppName;
    private TextView      downloadAppSize;
    /**
     * Created on the first click and reused across clicks, so keys written by an earlier click
     * stay in the map unless a later click overwrites them.
     */
    private ArrayMap<String, String> statParams    = null;
    /**
     * Set when the three-recommend layout is shown more than 30 s after lastShowTime; the adapter
     * then refreshes lastShowTime for each bound item and clears the flag when it binds the last
     * position.
     */
    private boolean                   recommendLoading;
    /**
     * Roots of the inflated recommendation layouts; each stays null until its stub is first
     * inflated.
     */
    private View                      movieLayout;
    private View                      posterLayout;
    private View                      bigShowLayout;
    private View                      noRecommendLayout;
    private View                      threeRecommendLayout;
    private View                      shopLayout;
    /**
     * These view references are reassigned by the bind methods each time a layout is shown; a
     * layout that does not call a given bind method leaves that reference pointing at the view
     * found in an earlier layout.
     */
    private LinearLayout              downloadLayout;
    private RelativeLayout            appLayout;
    private ImageView                 movieIcon;
    private TextView                  movieTitle;
    private TextView                  movieSubtitle;
    private TextView                  movieScore;
    private RatingBar                 appRatingBar;
    private TextView                  appScore;
    private ImageView                 appIcon;
    private TextView                  appName;
    private ImageView                 downloadIcon;
    private TextView                  downloadText;
    private TextView                  settingText;
    private TextView                  exitText;
    private View                      exitButton;
    private View                      settingButton;
    private TextView                  versionText;
    private TextView                  sourceText;
    private ImageView                 shopImage;
    /**
     * Moved forward only when more than 30000 ms have passed since the stored value, and also
     * refreshed by the adapter while recommendLoading is set.
     */
    private long                      lastShowTime;
    /**
     * Time of the latest show; a back key released within 500 ms of it does not dismiss the
     * dialog.
     */
    private long                      showTime      = 0;
    /**
     * Keeps the spacing decoration from being added again on later shows, since the same
     * RecyclerView is reused and each added decoration would stack its offset.
     */
    private boolean                   itemDecorationAdded;
    private TextView                  threeExitText;
    private TextView                  threeSettingText;
    /**
     * Optional prefix for analytics tags, joined in by buildFromTag.
     */
    private String                    fromPage      = null;
    /**
     * Static, so the installed-package list is shared by all dialogs; isAppMissing fills it when
     * null or empty, and clearInstalledCache empties it to force a reload.
     */
    private static ArrayList<String> installedPackages;
    /**
     * Package name last resolved by isAppMissing; launchOrDownload and launchInstalledApp target
     * it.
     */
    private String                    pkgName;
    /**
     * Set to true by startFlyAnimation.
     */
    boolean                           flying        = false;
    int[]                             flyPosition   = new int[2];
    /**
     * When true, the next dismiss skips the dismiss listener; show and dismiss both reset it to
     * false.
     */
    private boolean                   suppressCallback = false;
    private View adLayout;
    private ExitDismissListener dismissListener;
    /**
     * Container inside the ad layout, returned by getAdContainer; it stays null until the type 11
     * layout is inflated.
     */
    private ViewGroup adContainer = null;
    /**
     * Last accepted step of the up, down, left, right key sequence, or -1 when no sequence is in
     * progress.
     */
    int lastKeyCode = -1;

    /**
     * setContentView has to run before the ViewStub lookups, and a type 11 exitInfo shows its ad
     * layout right away in the constructor; show hides it and prepares it again later.
     */
    public ExitDialog(Context context, ExitInfo exitInfo) {
        super(context, R.style.exit_dialog);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ly_exit_dialog);
        this.context = context;
        activity = (VstLiveActivity) context;
        this.exitInfo = exitInfo;
        if (exitInfo != null && exitInfo.type == 11){
            showAdLayout();
        }
    }

    /**
     * Replaces the data used by the next show and by the adapter; layouts already inflated are
     * kept and only repopulated.
     */
    public final void setExitInfo(ExitInfo exitInfo) {
        this.exitInfo = exitInfo;
    }

    @Override
    public void onClick(View view) {
        if (this.statParams == null) {
            this.statParams = new ArrayMap();
        }
        switch(view.getId()) {
            // Exit buttons from the no-recommend, shared and three-recommend layouts all land
            // here.
            case R.id.exit_exit:
            case R.id.txt_exit_exit:
            case R.id.txt_three_exit_exit:
                ReportHelper.reportExitDialog(this.getContext(), "退出");
                // Leaves the shop channel before exiting, if the controller manager exists.
                if (this.activity.liveControllerManager != null){
                    this.activity.liveControllerManager.leaveWatchShopChannel();
                }
                // On one specific model and product pair, the player controller is detached before
                // the activity finishes.
                if (isStvmc()){
                    activity.playerController.onDetached();
                }
                if (exitInfo != null ){
                    // The label comes from typeName, so a type outside 1 to 10 reports "无推荐".
                    String recommendType = typeName(exitInfo.type);
                    statParams.put("recommend_type", recommendType);
                    String exitLabel = recommendType + "退出";
                } else {
                    this.statParams.put("recommend_type", "无推荐退出");
                }

                this.statParams.put("menu_title", "退出");
                // The logout time and analytics close are sent, then the click event, then
                // MobclickAgent.onKillProcess, all before stopAnalyPlay and finish end the
                // activity.
                LivePPVideo.reportAppLogout(System.currentTimeMillis());
                SoManagerInvoker.avcAnalyticClose();
                MobclickAgent.onEvent(this.context, "live_back_show_click", this.statParams);
                MobclickAgent.onKillProcess(this.context);
                activity.stopAnalyPlay();
                activity.finish();
                return;
            case R.id.exit_setting:
            case R.id.txt_exit_setting:
            case R.id.txt_three_exit_setting:
                ReportHelper.reportExitDialog(this.getContext(), "设置");
                this.activity.liveControllerManager.showSeting();
                if (this.exitInfo != null) {
                    // This mapping differs from typeName: type 4 gets "三个推荐位", and every type
                    // outside 1 to 5, including 6 to 10, reports "正常退出".
                    switch(this.exitInfo.type) {
                        case 1:
                            this.statParams.put("recommend_type", "影片");
                            break;
                        case 2:
                            this.statParams.put("recommend_type", "应用");
                            break;
                        case 3:
                            this.statParams.put("recommend_type", "活动");
                            break;
                        case 4:
                            this.statParams.put("recommend_type", "三个推荐位");
                            break;
                        case 5:
                            this.statParams.put("recommend_type", "频道");
                            break;
                        default:
                            this.statParams.put("recommend_type", "正常退出");
                    }
                } else {
                    this.statParams.put("recommend_type", "正常退出");
                }

                this.statParams.put("menu_title", "设置");
                MobclickAgent.onEvent(this.context, "live_back_show_click", this.statParams);
                // The settings screen is opened first, then the dialog closes without notifying
                // the dismiss listener.
                this.suppressCallback = true;
                this.dismiss();
                break;
            case R.id.llayout_exit_downloadorwatch:
                // The report uses the visible button label, so it records whichever download,
                // watch or activity text the last show set.
                ReportHelper.reportExitDialog(this.getContext(), this.downloadText.getText().toString().trim());
                // The dialog is dismissed before the action runs, and without notifying the
                // listener.
                this.suppressCallback = true;
                this.dismiss();
                if (this.activity.liveControllerManager != null){
                    this.activity.liveControllerManager.leaveWatchShopChannel();
                }
                if (this.exitInfo != null) {
                    String recommendType = typeName(this.exitInfo.type);
                    // Types 1 and 7 go to downloadOrWatch. Types 2 and 6 download when the package
                    // is missing and launch it otherwise. Types 3 and 8 switch channel with true,
                    // and 5 and 9 with false. Types 4, 10 and 11 take no action here.
                    switch(this.exitInfo.type) {
                        case 1:
                        case 7:
                            this.downloadOrWatch();
                            break;
                        case 2:
                        case 6:
                            if (this.isAppMissing(this.context, this.exitInfo.packageName)) {
                                this.startDownload(this.exitInfo.downloadUrl, this.exitInfo.appName, this.exitInfo.packageName, "");
                            } else {
                                this.downloadOrWatch();
                            }
                            break;
                        case 3:
                        case 8:
                            this.activity.switchChannelByVid(this.exitInfo.vid, true);
                            break;
                        case 5:
                        case 9:
                            this.activity.switchChannelByVid(this.exitInfo.vid, false);
                    }

                    // recommend_type is written only when exitInfo exists; otherwise any value
                    // from an earlier click stays in statParams.
                    this.statParams.put("recommend_type", recommendType);
                }

                this.statParams.put("menu_title", "打开");
                String fromTag = this.exitInfo != null ? this.exitInfo.title : "退出广告";
                fromTag = this.buildFromTag(fromTag);
                AnalyticsHelper.init();
                MobclickAgent.onEvent(this.context, "live_back_show_click", this.statParams);
                // Playback analytics stop after the report; the case then ends at the empty
                // default.
                activity.stopAnalyPlay();
            default:
        }
    }

    /**
     * Inflates the ad stub once and keeps its root, background image and container; later calls
     * reuse them. It reads exitInfo.icon and exitInfo.type without a null check, and both callers
     * reach it only when exitInfo is non-null and of type 11.
     */
    private void showAdLayout(){
        if (adLayout == null){
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_exit_ad_show);
            LogUtil.i(TAG,"viewStub = "+viewStub);
            if (viewStub != null) {
                View inflated = viewStub.inflate();
                adLayout = inflated.findViewById(R.id.rl_ad);
                movieBg = (ImageView) inflated.findViewById(R.id.img_movie_bg);
                adContainer = (ViewGroup) inflated.findViewById(R.id.llayout_recommend_movie);
            }
        }
        if (adLayout != null){
            adLayout.setVisibility(View.VISIBLE);
            // The ad layout binds only exit, setting, version and source views, not download
            // views.
            bindExitViews(adLayout);
            bindVersionViews(adLayout);
            bindExitListeners();
            refreshVersion();
            LogUtil.i(TAG,"mExitInfo.icon = "+exitInfo.icon);
            if (!TextUtils.isEmpty(exitInfo.icon) && movieBg != null){
                Glide.with(context).load(exitInfo.icon).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(movieBg);
            }
            // Focus starts on the exit text, so the ad layout must contain txt_exit_exit.
            exitText.requestFocus();
            String recommendType = typeName(exitInfo.type);
            // lastShowTime moves only when more than 30 s have passed: with 1000 stored, a show at
            // 21000 leaves it at 1000, and a show at 41000 stores 41000.
            if (System.currentTimeMillis() - lastShowTime > 30000){
                lastShowTime = System.currentTimeMillis();
            }
            versionText.setText(String.format(context.getResources().getString(R.string.exit_version), versionName()));
            sourceText.setText(sourceLabel(false));
            reportExitShow(recommendType);
        }

    }

    /**
     * Fallback layout with only exit and setting buttons, used when exitInfo is null or its type
     * has no dedicated layout.
     */
    private void showNoRecommend() {
        if (noRecommendLayout == null) {
            ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_no_recommend);
            if (viewStub != null) {
                View inflated = viewStub.inflate();
                this.noRecommendLayout = inflated.findViewById(R.id.rl_recommend_no);
                // These use the exit_exit and exit_setting ids, which onClick groups with the
                // other exit and setting buttons.
                this.exitButton = inflated.findViewById(R.id.exit_exit);
                this.settingButton = inflated.findViewById(R.id.exit_setting);
                this.versionText = (TextView)inflated.findViewById(R.id.txt_exit_version);
                this.sourceText = (TextView)inflated.findViewById(R.id.txt_exit_source);
            }
        }

        if (this.noRecommendLayout != null) {
            this.bindVersionViews(this.noRecommendLayout);
            this.noRecommendLayout.setVisibility(View.VISIBLE);
            // Without an exit button the dialog has nothing to act on, so the activity's back
            // handling runs instead.
            if (this.exitButton == null) {
                this.activity.handleBackPress();
            } else {
                this.refreshVersion();
                this.exitButton.requestFocus();
                this.exitButton.setOnClickListener(this);
                this.settingButton.setOnClickListener(this);
                // Fixed label, independent of exitInfo.
                this.reportExitShow("无推荐退出");
            }
        }

    }

    /**
     * Chooses and fills a layout for the current exitInfo and sets focus, then calls super.show
     * last, so all preparation is done before the window appears.
     */
    @Override
    public void show() {
        // A new show starts with the dismiss listener enabled.
        this.suppressCallback = false;
        Window window = this.getWindow();
        // The window type, flags and a width and height of -1 are applied on every show, before
        // the layout is chosen.
        window.setType(1000);
        window.setFlags(1024, 1024);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = -1;
        attributes.width = -1;
        window.setAttributes(attributes);
        // Hides layouts a previous show may have left visible; the branch below then makes the
        // chosen one visible again.
        if (this.movieLayout != null) {
            this.movieLayout.setVisibility(View.GONE);
        }

        if (this.posterLayout != null) {
            this.posterLayout.setVisibility(View.GONE);
        }

        if (this.bigShowLayout != null) {
            this.bigShowLayout.setVisibility(View.GONE);
        }

        if (this.noRecommendLayout != null) {
            this.noRecommendLayout.setVisibility(View.GONE);
        }

        if (this.threeRecommendLayout != null) {
            this.threeRecommendLayout.setVisibility(View.GONE);
        }

        if (this.adLayout != null)
            this.adLayout.setVisibility(View.GONE);

        if (this.appLayout != null) {
            this.appLayout.setVisibility(View.GONE);
        }

        // Branch order matters. Type 2 with a missing package gets the app layout. Types 1 and 5,
        // or 2 with the package present, get the movie layout. Type 3 gets the shop layout, 4 the
        // three-item layout, 6 to 9 the big poster, 10 the big show and 11 the ad. Anything else,
        // or a null exitInfo, gets the no-recommend layout.
        if (this.exitInfo != null) {
            // isAppMissing also records pkgName for the later click.
            if (2 == this.exitInfo.type && this.isAppMissing(this.context, this.exitInfo.packageName)) {
                if (this.appLayout == null) {
                    ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_recommend_app);
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        this.appLayout = (RelativeLayout)inflated.findViewById(R.id.rlayout_recommend_app);
                        this.appIcon = (ImageView)inflated.findViewById(R.id.img_app_icon);
                        this.appName = (TextView)inflated.findViewById(R.id.txt_app_name);
                        this.appRatingBar = (RatingBar)inflated.findViewById(R.id.ratingbar_app_star);
                        this.appScore = (TextView)inflated.findViewById(R.id.txt_app_score);
                        // Acts on the download icon bound by an earlier show, since
                        // bindDownloadViews has not yet run for this layout.
                        if (this.downloadIcon != null && 8 == this.downloadIcon.getVisibility()) {
                            this.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (this.appLayout != null) {
                    this.appLayout.setVisibility(View.VISIBLE);
                    // Rebinds exit, setting, download button, icon and label to this layout before
                    // any listener is attached.
                    this.bindDownloadViews(this.appLayout);
                    this.bindVersionViews(this.appLayout);
                    // A null icon view means the layout lacks its expected children, so the
                    // activity's back handling runs instead.
                    if (this.appIcon == null) {
                        this.activity.handleBackPress();
                    } else {
                        this.bindDownloadListeners();
                        this.refreshVersion();
                        if (!TextUtils.isEmpty(this.exitInfo.score)) {
                            try {
                                // The score is halved for the bar, so "8.6" gives 4.3; a value
                                // that does not parse falls back to 4.5.
                                this.appRatingBar.setRating(Float.parseFloat(this.exitInfo.score) / 2.0F);
                            } catch (Exception e) {
                                this.appRatingBar.setRating(4.5F);
                                ThrowableExtension.printStackTrace(e);
                            }

                            // Keeps focus off the rating bar; the raw score string is shown next
                            // to it.
                            this.appRatingBar.setFocusable(false);
                            this.appScore.setText(this.exitInfo.score);
                        }

                        if (!TextUtils.isEmpty(this.exitInfo.appName)) {
                            this.appName.setText(this.exitInfo.appName);
                        }

                        if (!TextUtils.isEmpty(this.exitInfo.appIcon)) {
                            Glide.with(this.context).load(this.exitInfo.appIcon).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.appIcon);
                        }

                        // This layout offers download, since this branch runs only when the
                        // package is missing.
                        this.downloadText.setText(R.string.exit_download);
                        // defaultFocus 1 starts on the download button; any other value starts on
                        // exit.
                        if (this.exitInfo.defaultFocus == 1) {
                            this.downloadLayout.requestFocus();
                        } else {
                            this.exitText.requestFocus();
                        }

                        if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                            this.lastShowTime = System.currentTimeMillis();
                        }

                        this.reportExitShow("推荐应用");
                    }
                }
            } else if (5 == this.exitInfo.type || 1 == this.exitInfo.type || 2 == this.exitInfo.type && !this.isAppMissing(this.context, this.exitInfo.packageName)) {
                if (this.movieLayout == null) {
                    ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_recommend_movie);
                    LogUtil.i(TAG,"viewStub = "+viewStub);
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        this.movieLayout = inflated.findViewById(R.id.rl_recommend_movie);
                        this.movieIcon = (ImageView)inflated.findViewById(R.id.img_movie_icon);
                        this.movieBg = (ImageView)inflated.findViewById(R.id.img_movie_bg);
                        this.movieTitle = (TextView)inflated.findViewById(R.id.txt_movie_title);
                        this.movieSubtitle = (TextView)inflated.findViewById(R.id.txt_movie_subtitle);
                        this.movieScore = (TextView)inflated.findViewById(R.id.txt_movie_score);
                        // Hides the download icon bound by an earlier show, before this layout
                        // rebinds it.
                        if (this.downloadIcon != null && this.downloadIcon.getVisibility() == View.VISIBLE) {
                            this.downloadIcon.setVisibility(View.GONE);
                        }
                    }
                }

                if (this.movieLayout != null) {
                    this.movieLayout.setVisibility(View.VISIBLE);
                    this.bindDownloadViews(this.movieLayout);
                    this.bindVersionViews(this.movieLayout);
                    if (this.movieIcon == null) {
                        this.activity.handleBackPress();
                    } else {
                        this.bindDownloadListeners();
                        this.refreshVersion();
                        LogUtil.i(TAG,"mExitInfo.icon = "+exitInfo.icon);
                        // The icon is loaded without the emptiness check that the background gets
                        // below.
                        Glide.with(this.context).load(this.exitInfo.icon).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.movieIcon);
                        if (!TextUtils.isEmpty(this.exitInfo.background) && this.movieBg != null) {
                            Glide.with(this.context).load(this.exitInfo.background).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.movieBg);
                        }

                        if (!TextUtils.isEmpty(this.exitInfo.title)) {
                            this.movieTitle.setText(this.exitInfo.title);
                        }

                        if (!TextUtils.isEmpty(this.exitInfo.subtitle)) {
                            this.movieSubtitle.setText(this.exitInfo.subtitle);
                        }

                        if (!TextUtils.isEmpty(this.exitInfo.score)) {
                            // Appends the score suffix, so "8.5" displays as "8.5分".
                            this.movieScore.setText(this.exitInfo.score + "分");
                        }

                        this.movieTitle.getPaint().setFakeBoldText(true);
                        // The button says watch; onClick sends type 1 to downloadOrWatch, type 2
                        // to a launch because its package is installed, and type 5 to a channel
                        // switch.
                        this.downloadText.setText(R.string.exit_go_watch);
                        if (this.exitInfo.defaultFocus == 1) {
                            this.downloadLayout.requestFocus();
                        } else {
                            this.exitText.requestFocus();
                        }

                        // Type 5 reports as a channel, and types 1 and 2 as a film.
                        String recommendType = "影片";
                        if (this.exitInfo.type == 5) {
                            recommendType = "频道";
                        }

                        if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                            this.lastShowTime = System.currentTimeMillis();
                        }

                        this.versionText.setText(String.format(this.context.getResources().getString(R.string.exit_version), versionName()));
                        this.sourceText.setText(this.sourceLabel(false));
                        this.reportExitShow("推荐" + recommendType);
                    }
                }
            } else if (3 == this.exitInfo.type) {
                // Single-image activity layout; its button makes onClick switch channel by vid for
                // type 3.
                if (this.shopLayout == null) {
                    ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_recommend_shop);
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        this.shopLayout = inflated.findViewById(R.id.rl_recommend_shop);
                        this.shopImage = (ImageView)inflated.findViewById(R.id.img_shop_ad);
                        if (this.downloadIcon != null && this.downloadIcon.getVisibility() == View.VISIBLE) {
                            this.downloadIcon.setVisibility(View.GONE);
                        }
                    }
                }

                if (this.shopLayout != null) {
                    this.shopLayout.setVisibility(View.VISIBLE);
                    this.bindDownloadViews(this.shopLayout);
                    this.bindVersionViews(this.shopLayout);
                    if (this.shopImage == null) {
                        this.activity.handleBackPress();
                    } else {
                        this.bindDownloadListeners();
                        this.refreshVersion();
                        Glide.with(this.context).load(this.exitInfo.icon).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.shopImage);
                        // Label for the activity layout; reportExitShow then records this text as
                        // the function.
                        this.downloadText.setText(R.string.exit_look_at_activity);
                        if (this.exitInfo.defaultFocus == 1) {
                            this.downloadLayout.requestFocus();
                        } else {
                            this.exitText.requestFocus();
                        }

                        if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                            this.lastShowTime = System.currentTimeMillis();
                        }

                        this.reportExitShow("推荐活动");
                    }
                }
            } else if (4 == this.exitInfo.type) {
                // Three-item layout: no download button, its own exit and setting texts, and a
                // horizontal list filled by ExitAdapter.
                LogUtil.i(TAG, "mExitInfo.app --- = "+this.exitInfo.type);
                if (this.threeRecommendLayout == null) {
                    ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_three_recommend);
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        this.threeRecommendLayout = inflated.findViewById(R.id.rl_recommend_three);
                        this.recyclerView = (RecyclerView)inflated.findViewById(R.id.rv_exit_recommon_movie);
                        this.threeExitText = (TextView)inflated.findViewById(R.id.txt_three_exit_exit);
                        this.threeSettingText = (TextView)inflated.findViewById(R.id.txt_three_exit_setting);
                        android.widget.RelativeLayout flyLayout = (android.widget.RelativeLayout)inflated.findViewById(R.id.relative_move);
                        android.widget.ImageView flyImage = (android.widget.ImageView)inflated.findViewById(R.id.animation_imageview);
                        // The adapter receives the fly container and image once and keeps them for
                        // later shows.
                        this.adapter = new ExitAdapter(flyLayout, flyImage);
                    }
                }

                if (this.threeRecommendLayout != null) {
                    this.threeRecommendLayout.setVisibility(View.VISIBLE);
                    // Only the version views are rebound here; exitText and downloadText keep any
                    // references from earlier layouts.
                    this.bindVersionViews(this.threeRecommendLayout);
                    if (this.recyclerView == null) {
                        this.activity.handleBackPress();
                    } else {
                        this.refreshVersion();
                        // A new horizontal layout manager is set on each show.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        this.recyclerView.setLayoutManager(layoutManager);
                        this.threeExitText.setOnClickListener(this);
                        this.threeSettingText.setOnClickListener(this);
                        this.threeExitText.requestFocus();
                        // Unlike the other layouts, lastShowTime is not stamped here; the flag
                        // lets the adapter stamp it while binding items.
                        if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                            this.recommendLoading = true;
                        }

                        // Setting the adapter again makes the list rebind from the current
                        // exitInfo.items.
                        this.recyclerView.setAdapter(this.adapter);
                        if (!this.itemDecorationAdded) {
                            LogUtil.i(TAG, "spaceItemDecoration = "+ScreenParameter.getFitSize(this.context, 22));
                            // Gap of 22 fit-size units to the right of each item, added only once
                            // per dialog through itemDecorationAdded.
                            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ScreenParameter.getFitSize(this.context, 22));
                            this.recyclerView.addItemDecoration(itemDecoration);
                            this.itemDecorationAdded = true;
                        }

                        this.reportExitShow("三个推荐");
                    }
                }
            } else if (6 != this.exitInfo.type && 7 != this.exitInfo.type && 8 != this.exitInfo.type && 9 != this.exitInfo.type) {
                // Big show layout: one picture with exit and setting buttons and no download
                // button.
                if (10 == this.exitInfo.type) {
                    if (this.bigShowLayout == null) {
                        ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_recommend_big_show);
                        LogUtil.i(TAG,"viewStub = "+viewStub);
                        if (viewStub != null) {
                            View inflated = viewStub.inflate();
                            this.bigShowLayout = inflated.findViewById(R.id.rl_recommend_big_show);
                            this.movieBg = (ImageView)inflated.findViewById(R.id.img_movie_bg);
                        }
                    }

                    if (this.bigShowLayout != null) {
                        this.bigShowLayout.setVisibility(View.VISIBLE);
                        this.bindExitViews(this.bigShowLayout);
                        this.bindVersionViews(this.bigShowLayout);
                        this.bindExitListeners();
                        this.refreshVersion();
                        LogUtil.i(TAG,"mExitInfo.icon = "+exitInfo.bigPicture);
                        if (!TextUtils.isEmpty(this.exitInfo.bigPicture) && this.movieBg != null) {
                            Glide.with(this.context).load(this.exitInfo.bigPicture).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.movieBg);
                        }
                        this.exitText.requestFocus();
                        String recommendType = typeName(this.exitInfo.type);
                        if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                            this.lastShowTime = System.currentTimeMillis();
                        }
                        this.versionText.setText(String.format(this.context.getResources().getString(R.string.exit_version), versionName()));
                        this.sourceText.setText(this.sourceLabel(false));
                        this.reportExitShow(recommendType);
                    }
                } else if (11 == this.exitInfo.type){
                    showAdLayout();
                }else {
                    this.showNoRecommend();
                }
            } else {
                // Big poster layout shared by types 6 to 9; the button label depends on the type
                // and the install state.
                if (this.posterLayout == null) {
                    ViewStub viewStub = (ViewStub)this.findViewById(R.id.viewstub_exit_recommend_big_poster);
                    LogUtil.i(TAG,"viewStub = "+viewStub);
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        this.posterLayout = inflated.findViewById(R.id.rl_recommend_big_poster);
                        this.movieBg = (ImageView)inflated.findViewById(R.id.img_movie_bg);
                        if (this.downloadIcon != null && this.downloadIcon.getVisibility() == View.VISIBLE) {
                            this.downloadIcon.setVisibility(View.GONE);
                        }
                    }
                }

                if (this.posterLayout != null) {
                    this.posterLayout.setVisibility(View.VISIBLE);
                    this.bindDownloadViews(this.posterLayout);
                    this.bindVersionViews(this.posterLayout);
                    this.bindDownloadListeners();
                    this.refreshVersion();
                    LogUtil.i(TAG,"mExitInfo.icon = "+exitInfo.bigPicture);
                    if (!TextUtils.isEmpty(this.exitInfo.bigPicture) && this.movieBg != null) {
                        Glide.with(this.context).load(this.exitInfo.bigPicture).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.movieBg);
                    }

                    // Precedence reads (not 6 and not 7) or installed. Types 8 and 9 always show
                    // watch, and types 6 and 7 show download only when the package is missing;
                    // isAppMissing runs only for 6 and 7.
                    if (6 != this.exitInfo.type && 7 != this.exitInfo.type || !this.isAppMissing(this.context, this.exitInfo.packageName)) {
                        this.downloadText.setText(R.string.exit_go_watch);
                        if (this.downloadIcon != null && this.downloadIcon.getVisibility() == View.VISIBLE) {
                            this.downloadIcon.setVisibility(View.GONE);
                        }
                    } else {
                        this.downloadText.setText(R.string.exit_download);
                        if (this.downloadIcon != null && 8 == this.downloadIcon.getVisibility()) {
                            this.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    if (this.exitInfo.defaultFocus == 1) {
                        this.downloadLayout.requestFocus();
                    } else {
                        this.exitText.requestFocus();
                    }
                    String recommendType = typeName(this.exitInfo.type);
                    if (System.currentTimeMillis() - this.lastShowTime > 30000L) {
                        this.lastShowTime = System.currentTimeMillis();
                    }
                    this.versionText.setText(String.format(this.context.getResources().getString(R.string.exit_version), versionName()));
                    this.sourceText.setText(this.sourceLabel(false));
                    this.reportExitShow(recommendType);
                }
            }
        } else {
            this.showNoRecommend();
        }
        // Stamps the show time for the 500 ms back guard and clears any half-entered key sequence.
        this.showTime = System.currentTimeMillis();
        lastKeyCode = -1;
        super.show();
    }

    /**
     * Prefix applied by buildFromTag to analytics tags.
     */
    public final void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * Sends the show event with the layout label, the exitInfo title and icon (or fixed
     * placeholder labels when empty or absent) and the current download label, then reports the
     * picture under a from-tag.
     */
    private void reportExitShow(String showType) {
        Map<String,String> map = new HashMap<>();
        map.put("live_back_show",showType);
        String title = "无推荐退出";
        String url = "无推荐退出";
        if (this.exitInfo != null) {
            if (!TextUtils.isEmpty(this.exitInfo.title)) {
                title = this.exitInfo.title;
            } else {
                title = "标题为空";
            }

            if (!TextUtils.isEmpty(this.exitInfo.icon)) {
                url = this.exitInfo.icon;
            } else {
                url = "图片为空";
            }
        }
        map.put("title",title);
        map.put("url",url);
        String function = "其它";
        // downloadText is the one bound most recently, so a layout without a download button
        // reports the label left by an earlier layout, or "其它" if none was ever bound.
        if (this.downloadText != null && this.downloadText.getText() != null) {
            function = this.downloadText.getText().toString();
        }
        map.put("function",function);
        MobclickAgent.onEvent(this.context, "live_back_show", map);
        String fromTag = this.buildFromTag("退出广告");
        AnalyticsHelper.reportPicture(this.context, fromTag, title, url);
    }

    /**
     * Prefixes the page when it is set: fromPage "home" with tag "退出广告" gives "home|&退出广告"; a null
     * or empty fromPage returns the tag unchanged.
     */
    private String buildFromTag(String tag) {
        String result = tag;
        if (!TextUtils.isEmpty(this.fromPage)) {
            result = this.fromPage + "|&" + tag;
        }
        return result;
    }

    /**
     * Registered only on the download button, so its selected state and label color follow its
     * focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        if (hasFocus) {
            this.downloadText.setTextColor(-1);
        } else {
            this.downloadText.setTextColor(-1694498817);
        }
    }

    /**
     * Uses the push source hint unless it is empty or forceDefault is true; in that case it
     * formats the exit_source string with the local IP address. The menu key passes true.
     */
    private String sourceLabel(boolean forceDefault) {
        String label = SoManagerInvoker.getPushSourceHint();
        if (forceDefault || TextUtils.isEmpty(label)) {
            label = String.format(this.context.getResources().getString(R.string.exit_source), AppUtils.getLocalIpAddress());
        }

        return label;
    }

    /**
     * Dereferences exitInfo; onClick calls it only inside its exitInfo null check.
     */
    private void downloadOrWatch(){
        launchOrDownload(exitInfo.action,exitInfo.packageName,exitInfo.params);
    }

    public final void setDismissListener(ExitDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The listener runs before the window is removed, and suppressCallback is cleared afterwards
     * so only the one dismiss that set it is silenced.
     */
    @Override
    public void dismiss() {
        if (this.dismissListener != null && !this.suppressCallback) {
            this.dismissListener.onDismissed();
        }
        super.dismiss();
        this.suppressCallback = false;
    }

    /**
     * Null until the ad layout for type 11 has been inflated.
     */
    public final ViewGroup getAdContainer(){
        return adContainer;
    }

    /**
     * Told about dismisses not started by the dialog's own setting or download-or-watch buttons,
     * such as the back key.
     */
    public interface ExitDismissListener {
        void onDismissed();
    }

    /**
     * On key-down, back reports a return and menu switches the source label to the IP-based
     * default; the sequence and dismiss logic runs on key-up.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                ReportHelper.reportReturn(getContext(),"ExitDialog");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && sourceText != null){
                sourceText.setText(sourceLabel(true));
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP){
            // Key sequence up, down, left, right (each within 2s) triggers a channel change
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK){
                // Back dismisses only while showing and more than 500 ms after show: shown at 1000
                // ms and released at 1300 ms, 300 is not over 500, so the dialog stays open.
                if (this.isShowing() && System.currentTimeMillis() - this.showTime > 500L) {
                    this.dismiss();
                }
                // Back also cancels any partial sequence.
                lastKeyCode = -1;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                // Each accepted step posts message 0 with a 2000 ms delay; later steps remove the
                // pending message before posting a new one.
                handler.sendEmptyMessageDelayed(0,2000);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                // Down advances only when the previous step was up; any other state resets the
                // sequence.
                if (lastKeyCode == KeyEvent.KEYCODE_DPAD_UP){
                    handler.removeMessages(0);
                    lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    handler.sendEmptyMessageDelayed(0,2000);
                } else {
                    lastKeyCode = -1;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    handler.removeMessages(0);
                    lastKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    handler.sendEmptyMessageDelayed(0,2000);
                } else {
                    lastKeyCode = -1;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                // Right completes the sequence only after left, and the state resets whether or
                // not it matched.
                if (lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    SoManagerUtil.changeChannel();
                }
                lastKeyCode = -1;
            } else {
                // Releasing any other key breaks the sequence.
                lastKeyCode = -1;
            }
        }
        // Every event still goes on to the default dispatch, so the views keep receiving keys for
        // focus and clicks.
        return super.dispatchKeyEvent(event);
    }

    /**
     * String concatenation turns a null version name into "null" rather than throwing.
     */
    private static String versionName() {
        String version = "";
        version = version + AppUtils.getVersionName(ComponentContext.getContext());
        return version;
    }

    /**
     * Binds the exit and setting texts too, so a layout with a download button needs only this
     * call.
     */
    private void bindDownloadViews(View root) {
        this.bindExitViews(root);
        this.downloadLayout = (LinearLayout)root.findViewById(R.id.llayout_exit_downloadorwatch);
        this.downloadIcon = (ImageView)root.findViewById(R.id.img_download_icon);
        this.downloadText = (TextView)root.findViewById(R.id.txt_exit_downloadorwatch);
    }

    private void bindExitViews(View root) {
        this.settingText = (TextView)root.findViewById(R.id.txt_exit_setting);
        this.exitText = (TextView)root.findViewById(R.id.txt_exit_exit);
    }

    /**
     * The download button gets both click and focus listeners; the focus one drives its label
     * color.
     */
    private void bindDownloadListeners() {
        this.bindExitListeners();
        if (this.downloadLayout != null) {
            this.downloadLayout.setOnClickListener(this);
            this.downloadLayout.setOnFocusChangeListener(this);
        }
    }

    private void bindExitListeners() {
        if (this.settingText != null) {
            this.settingText.setOnClickListener(this);
        }
        if (this.exitText != null) {
            this.exitText.setOnClickListener(this);
        }
    }

    /**
     * Looks up the version and source texts in the given root; refreshVersion needs both to be
     * found.
     */
    private void bindVersionViews(View root) {
        this.versionText = (TextView)root.findViewById(R.id.txt_exit_version);
        this.sourceText = (TextView)root.findViewById(R.id.txt_exit_source);
    }

    /**
     * Writes the version and source label into the views from the last bindVersionViews; setText
     * on a view that was not found throws NullPointerException.
     */
    private void refreshVersion() {
        LogUtil.i(TAG, "setVerAndSource--version = "+versionName()+",source = "+AppUtils.getLocalIpAddress());
        this.versionText.setText(String.format(this.context.getResources().getString(R.string.exit_version), versionName()));
        this.sourceText.setText(this.sourceLabel(false));
    }

    /**
     * Reports the download, then shows a full-size progress dialog and runs ApkDownloader on the
     * background executor with a callback tied to this dialog. The extra argument reaches the
     * downloader but not the report.
     */
    private void startDownload(String url, String name, String pkg, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("url",url);
        params.put("name",name);
        params.put("pkg",pkg);
        MobclickAgent.onEvent(this.context, "live_xw_exit_download", params);
        // The progress dialog and its views are built once and reused; later calls only reset the
        // name and progress.
        if (this.downloadDialog == null) {
            View contentView = View.inflate(this.context, R.layout.ly_download,null);
            this.downloadDialog = new Dialog(this.context, R.style.exit_dialog);
            this.downloadDialog.setContentView(contentView);
            android.view.WindowManager.LayoutParams attributes = this.downloadDialog.getWindow().getAttributes();
            attributes.width = -1;
            attributes.height = -1;
            this.downloadDialog.getWindow().setAttributes(attributes);
            // The cancel button gets a listener built with this dialog.
            contentView.findViewById(R.id.btn_cancle).setOnClickListener(new PopupDismissClickListener(this));
            this.downloadProgress = (ProgressBar)contentView.findViewById(R.id.progress_down);
            this.downloadAppName = (TextView)contentView.findViewById(R.id.txt_app_name);
            this.downloadAppSize = (TextView)contentView.findViewById(R.id.txt_app_size);
        }

        this.downloadAppName.setText(name);
        // Progress restarts at 0 for each download, even when the dialog is reused.
        this.downloadProgress.setProgress(0);
        this.downloadDialog.show();
        BackgroundExecutor.execute2(new ApkDownloader(this.context, url, this.downloadProgress, pkg, extra).withListener(new PopupCallback(this)));
    }

    /**
     * Bold italic covers characters 0 to 2 and the small text style covers characters 1 to 2, so
     * text shorter than 3 characters, or null, is returned without styling. 17 is
     * Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
     */
    public final SpannableString buildHighlightText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (spannable.length() < 3) {
            return spannable;
        }
        spannable.setSpan(new StyleSpan(3), 0, 3, 17);
        spannable.setSpan(new TextAppearanceSpan(this.context, R.style.text_small), 1, 3, 17);
        return spannable;
    }

    /**
     * Does nothing for an empty package name. A missing package starts the download from
     * exitInfo's own URL, name and package, not from the arguments. An installed one opens action
     * with the params as extras, or the app's launcher when action is empty.
     */
    public final void launchOrDownload(String action, String packageName, String params) {
        if (!TextUtils.isEmpty(packageName)) {
            LogUtil.i(TAG, "mPkgName = "+this.pkgName);
            if (!this.isAppMissing(this.context, packageName)) {
                if (!TextUtils.isEmpty(action)) {
                    // applyQueryParams copies the key=value pairs from params into the intent's
                    // extras.
                    Intent intent = applyQueryParams(new Intent(action), params);
                    LogUtil.i(TAG, "pkg = "+this.pkgName);
                    // pkgName comes from the isAppMissing call just above, so for the two client
                    // packages the intent goes to whichever variant is installed.
                    intent.setPackage(this.pkgName);
                    intent.setFlags(268435456);

                    try {
                        // If the start throws, the two client packages fall back to their
                        // launcher, and any other package is downloaded.
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        if (!"net.elnerex.v2".equals(packageName) && !"com.brivelia.itv52.v1".equals(packageName)) {
                            this.startDownload(this.exitInfo.downloadUrl, this.exitInfo.appName, this.exitInfo.packageName, "");
                        } else {
                            this.launchInstalledApp();
                        }
                    }
                } else {
                    this.launchInstalledApp();
                }
            } else {
                this.startDownload(this.exitInfo.downloadUrl, this.exitInfo.appName, this.exitInfo.packageName, "");
            }
        }

    }

    /**
     * Launches pkgName from the latest isAppMissing call; a package without a launch intent is
     * skipped silently, and a failed start is only logged.
     */
    private void launchInstalledApp() {
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.pkgName);
        if (launchIntent == null) {
            return;
        }
        launchIntent.setFlags(268435456);

        try {
            this.context.startActivity(launchIntent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    // Returns true when the package is not installed; for the VST client packages either variant counts as installed
    private boolean isAppMissing(Context context, String packageName) {
        // Side effect: every call overwrites pkgName. For the two VST client names it stores
        // whichever of them is installed, checking net.elnerex.v2 first. launchOrDownload and
        // launchInstalledApp read pkgName, so they depend on the latest call here.
        this.pkgName = packageName;
        // A null context or an empty name counts as installed: the method returns false, and
        // pkgName keeps that name.
        boolean missing = false;
        if (context != null && packageName != null && !packageName.isEmpty()) {
            // The cache is loaded once, and reloaded only after clearInstalledCache or when the
            // previous lookup gave an empty list.
            if (installedPackages == null || installedPackages.isEmpty()) {
                installedPackages = AppUtils.getInstalledPackageNames(context);
            }

            // An ordinary package is matched by exact name; a name absent from the list returns
            // true, and pkgName stays that name.
            if (!"net.elnerex.v2".equals(packageName) && !"com.brivelia.itv52.v1".equals(packageName)) {
                if (!installedPackages.contains(packageName)) {
                    missing = true;
                }
            } else {
                LogUtil.i(TAG, "mExitInfo.pkname = "+packageName);
                if (installedPackages.contains("net.elnerex.v2")) {
                    this.pkgName = "net.elnerex.v2";
                } else if (installedPackages.contains("com.brivelia.itv52.v1")) {
                    this.pkgName = "com.brivelia.itv52.v1";
                } else {
                    missing = true;
                }
            }
        }

        return missing;
    }

    /**
     * Copies a query of key=value pairs into intent extras and returns the same intent.
     * "a=1&scanModel=2" adds a as the string "1" and scanModel as the int from parseIntSafe, and
     * "k=x=y" adds k as "x=y" since only the first "=" splits. A null query leaves the intent
     * untouched, pairs without "=" are skipped, and an exception while adding scanModel returns
     * null.
     */
    public static Intent applyQueryParams(Intent intent, String query) {
        LogUtil.i(TAG, "str = "+query);
        if (query != null) {
            if (query.contains("&")) {
                String[] pairs = query.split("&");
                for(int i = 0; i < pairs.length; ++i) {
                    // Empty segments, such as the one in "a=1&&b=2", are skipped.
                    if (!TextUtils.isEmpty(pairs[i])) {
                        int index = pairs[i].indexOf("=");
                        if (index != -1) {
                            String key = pairs[i].substring(0, index);
                            String value = pairs[i].substring(index + 1);
                            if (TextUtils.equals(key, "scanModel")) {
                                try {
                                    intent.putExtra(key, StringHelper.parseIntSafe(value));
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                    return null;
                                }
                            } else {
                                intent.putExtra(key, value);
                            }
                        }
                    }
                }
            } else {
                // A single pair without "&" is parsed by the same rules as each split pair above.
                int index = query.indexOf("=");
                if (index != -1) {
                    String key = query.substring(0, index);
                    String value = query.substring(index + 1);
                    if (TextUtils.equals(key, "scanModel")) {
                        try {
                            intent.putExtra(key, StringHelper.parseIntSafe(value));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            return null;
                        }
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
        }

        return intent;
    }

    /**
     * Empties the shared package cache so the next isAppMissing reloads it from the system.
     */
    public static void clearInstalledCache() {
        if (installedPackages != null && !installedPackages.isEmpty()) {
            installedPackages.clear();
        }
    }

    /**
     * Moves the container so that its first child lands at (toX, toY): with toX 300 and the child
     * at x 20 inside it, leftMargin becomes 280. A null container is ignored, and the first child
     * must exist.
     */
    static void setFlyPosition(android.widget.RelativeLayout flyLayout, float toX, float toY) {
        LogUtil.i(TAG, "fly--toX = " + toX + ",toY = " + toY);
        if (flyLayout != null) {
            View child = flyLayout.getChildAt(0);
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) flyLayout.getLayoutParams();
            layoutParams.leftMargin = (int) (toX - child.getX());
            layoutParams.topMargin = (int) (toY - child.getY());
            flyLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes the first child and the image to width by height and places the image at (x, y). It
     * then positions the container the same way as setFlyPosition, shows it and marks the dialog as
     * flying.
     */
    static void startFlyAnimation(ExitDialog dialog, android.widget.RelativeLayout flyLayout, android.widget.ImageView flyImage, int width,
            int height, float x, float y) {
        LogUtil.i(TAG, "fly--initFlyView--width =" + width + ",height =" + height + ",x =" + x + ",y = " + y);
        View child = flyLayout.getChildAt(0);
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) flyLayout.getLayoutParams();
        android.widget.RelativeLayout.LayoutParams childParams = (android.widget.RelativeLayout.LayoutParams) child.getLayoutParams();
        childParams.height = height;
        childParams.width = width;
        child.setLayoutParams(childParams);
        android.widget.RelativeLayout.LayoutParams imageParams = (android.widget.RelativeLayout.LayoutParams) flyImage.getLayoutParams();
        imageParams.height = height;
        imageParams.width = width;
        imageParams.leftMargin = (int) x;
        imageParams.topMargin = (int) y;
        flyImage.setLayoutParams(imageParams);
        // Same offset rule as setFlyPosition: x 300 with the child at x 20 gives a left margin of
        // 280.
        layoutParams.leftMargin = (int) (x - child.getX());
        layoutParams.topMargin = (int) (y - child.getY());
        flyLayout.setLayoutParams(layoutParams);
        flyLayout.setVisibility(View.VISIBLE);
        dialog.flying = true;
    }

    /**
     * The up, down, left, right key sequence timed out: it must start again with up.
     */
    static void refreshPopup(ExitDialog dialog) {
        dialog.lastKeyCode = -1;
    }

    /**
     * True only while the download dialog exists and is showing and the activity is not finishing.
     */
    static boolean canDismiss(ExitDialog dialog) {
        return dialog.downloadDialog != null && !dialog.activity.isFinishing() && dialog.downloadDialog.isShowing();
    }

    /**
     * Analytics label for a type; 0, 11 and any other value outside 1 to 10 give "无推荐".
     */
    private static String typeName(int type) {
        String name = "无推荐";
        switch(type) {
            case 1:
                name = "影片";
                break;
            case 2:
                name = "应用";
                break;
            case 3:
                name = "活动";
                break;
            case 4:
                name = "三个影片";
                break;
            case 5:
                name = "频道";
                break;
            case 6:
                name = "大图应用";
                break;
            case 7:
                name = "大图影片";
                break;
            case 8:
                name = "大图活动";
                break;
            case 9:
                name = "大图频道";
                break;
            case 10:
                name = "大图展示";
        }

        return name;
    }

    /**
     * Joins Build.MODEL and Build.PRODUCT with "_" and matches the result against one fixed model
     * and product pair.
     */
    private static boolean isStvmc(){
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String values = model + "_" + product;
        return "mygica TV box_stvmc".equals(values);
    }

    /**
     * Adapter for the three-recommend list; it reads items from the outer dialog's exitInfo on
     * every call, so setExitInfo changes what the next bind shows.
     */
    final class ExitAdapter extends android.support.v7.widget.RecyclerView.Adapter {
        /**
         * Outer dialog reference kept on the adapter.
         */
        final ExitDialog dialog = ExitDialog.this;
        android.widget.RelativeLayout flyLayout;
        android.widget.ImageView      flyImage;

        public ExitAdapter(android.widget.RelativeLayout flyLayout, android.widget.ImageView flyImage) {
            this.flyLayout = flyLayout;
            this.flyImage = flyImage;
        }

        @Override
        public final int getItemCount() {
            // A null exitInfo or a null items list gives an empty list.
            if (exitInfo == null){
                return 0;
            }
            if (exitInfo.items == null){
                return 0;
            }
            return ExitDialog.this.exitInfo.items.size();
        }

        @Override
        public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item layout without attaching it; the RecyclerView attaches it.
            return new ExitViewHolder(LayoutInflater.from(ExitDialog.this.context).inflate(R.layout.ly_exit_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            ExitViewHolder viewHolder = (ExitViewHolder)holder;
            if (ExitDialog.this.exitInfo != null) {
                ArrayList<ExitInfo.RecommendItem> items = ExitDialog.this.exitInfo.items;
                ExitInfo.RecommendItem item = null;
                // A null item leaves the holder's views as they were, but the listeners below are
                // still set with that null item.
                if (items != null && items.size() > 0) {
                    item = items.get(position);
                    if (item != null) {
                        Glide.with(context).load(item.image).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.gifIcon);
                        viewHolder.titleText.setText(item.title);
                        viewHolder.subtitleText.setText(item.subtitle);
                        // The score is styled by buildHighlightText, so scores shorter than 3
                        // characters stay plain.
                        viewHolder.scoreText.setText(buildHighlightText(item.score));
                        // While recommendLoading is set, each bound item stamps lastShowTime;
                        // binding position items.size() - 1 clears the flag, so with 3 items the
                        // stamping stops once position 2 is bound.
                        if (ExitDialog.this.recommendLoading) {
                            ExitDialog.this.lastShowTime = System.currentTimeMillis();
                            if (position == items.size() - 1) {
                                ExitDialog.this.recommendLoading = false;
                            }
                        }
                    }
                }

                // Fresh focus and click listeners are set on each bind, so the click listener
                // carries the item at this position.
                viewHolder.itemView.setOnFocusChangeListener(new PopupFocusChangeListener(this, viewHolder));
                viewHolder.itemView.setOnClickListener(new PopupItemClickListener(this, item));
            }
        }
    }

    /**
     * Holds the views of one recommendation item, looked up once when the holder is created.
     */
    final class ExitViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        private CircularGifImageView gifIcon;
        private ItemMarqueeTextView titleText;
        private ItemMarqueeTextView subtitleText;
        private TextView            scoreText;
        LinearLayout descLayout;

        public ExitViewHolder(View itemView) {
            super(itemView);
            this.gifIcon = (CircularGifImageView)itemView.findViewById(R.id.cirgifimg_exit_item_icon);
            this.titleText = (ItemMarqueeTextView)itemView.findViewById(R.id.txt_exit_item_movietitle);
            this.subtitleText = (ItemMarqueeTextView)itemView.findViewById(R.id.txt_exit_item_moviesubtitle);
            this.scoreText = (TextView)itemView.findViewById(R.id.txt_exit_item_moviescore);
            this.descLayout = (LinearLayout)itemView.findViewById(R.id.llayout_exit_descroot);
        }
    }

    /**
     * Adds spaceSize pixels to the right of each item and nothing on the other sides, so items in
     * the horizontal list are separated by that gap.
     */
    final class SpaceItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        private int spaceSize;

        public SpaceItemDecoration(int spaceSize) {
            this.spaceSize = spaceSize;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = 0;
            outRect.right = this.spaceSize;
            outRect.bottom = 0;
            outRect.top = 0;
        }
    }
}
