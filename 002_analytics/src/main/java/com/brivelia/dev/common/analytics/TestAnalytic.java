/*
 * Records page visits and custom events from activities, adds session, location, version and
 * device details to them, and uploads them one record at a time. The lifecycle and event methods
 * run on the caller's thread and keep the page timing and predecessor maps there. They hand
 * AnalyticInfo records as messages to a TaskHandler on its own HandlerThread. That handler does
 * all database work through VstAnalyticDb, resolves entry chains against stored parent records,
 * and calls post2Server after each insert. Records are deleted from the database only after the
 * server answers "ok".
 */
package com.brivelia.dev.common.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.newanalytic.StubAnalytic;
import com.brivelia.dev.common.util.AndroidUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.StubAndroidVuid;
import com.brivelia.dev.common.util.StubLocationManger;
import com.brivelia.dev.common.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAnalytic implements StubAnalytic {

    private static final String TAG = "StubVstAnalytic";
    private static final String NO_PREPAGE = "unknown";
    private static final String ANALYTIC_HOST = "http://stat.analytics.example/action/%s";
    /**
     * Ten minutes in milliseconds (1000 × 60 × 10 = 600000); checkSession starts a new session
     * once server time has moved further than this from the current session start.
     */
    private static final long SESSION_EXP = 1000 * 60 * 10;

    /**
     * Server time at which the current session began; setBaseInfo puts it into every record's
     * session string.
     */
    private long mSession;

    /**
     * JSON keys for the device description that getDefaultInfo builds once and merges into every
     * uploaded record.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String ANDROID_ID = "androidId";
    public static final String SERIAL_NUMBER = "serial";
    public static final String WIFI_MAC = "wlan0Mac";
    public static final String ETH_MAC = "eth0Mac";
    public static final String BUILD_MODEL = "bdModel";
    public static final String BUILD_CPU = "bdCpu";
    public static final String BUILD_BOARD = "buildBoard";
    public static final String PACKAGE_NAME = "pkg";
    public static final String LIMIT_MEM = "limitMem";
    public static final String LARGE_MEM = "largeMem";
    public static final String SCREEN = "screen";
    public static final String DPI = "dpi";
    public static final String CPU_NAME = "cpuName";
    public static final String CPU_COUNT = "cpuCnt";
    public static final String ANALYTIC_VER = "anylstVer";
    public static final String UM_CHANNEL = "channel";
    public static final String DEVICE_NAME = "deviceName";
    public static final String OS_VERSION = "osVersion";
    private static final int VERSION = 1;

    private Context mContext;
    private static final String ver = "201807041821";

    /**
     * Joins the build stamp and the numeric VERSION with an underscore; the constructor logs the
     * result.
     */
    public String getVersion() {
        return ver + "_" + VERSION;
    }

    public TestAnalytic(Context context) {

        Log.i(TAG, "bi ver = " + getVersion());
        mContext = context;
        // The worker thread owns all database and network calls, so lifecycle callbacks only post
        // messages and return.
        HandlerThread thread = new HandlerThread("vstAnalytic");
        thread.start();
        mTaskHandler = new TaskHandler(thread.getLooper());
        // The first session starts at construction time, not at init.
        mSession = SoManagerUtil.getServerTime();
    }

    @Override
    public void init(final Context context) {
        // Queued before any record the caller produces afterwards; the single looper handles
        // messages in send order, so stored open records are closed before new ones arrive.
        mTaskHandler.sendEmptyMessage(MSG_INIT);
        checkSession();
    }

    private static final int MSG_INIT = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_INSERT = 3;
    private static final int MSG_EVENT = 4;
    private static final int MSG_REMOVE_PAGE = 5;
    private Handler mTaskHandler;

    /**
     * Adds openId and uid from the multi-process "setting" preferences when a uid is stored and
     * data is not null, then returns the same object; put failures are printed and ignored, so
     * data may come back unchanged.
     */
    public static JSONObject getUserJson(JSONObject data){
        SharedPreferences prefer = ComponentContext.getContext().getSharedPreferences("setting",Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        String uid = prefer.getString("key_mUid","");
        if(!TextUtils.isEmpty(uid) && data != null){
            try {
                data.put("openId",prefer.getString("key_openId",""));
                data.put("uid",prefer.getString("key_mUid",""));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public void onResume(Context context) {
        // A non-Activity context fails this assertion and throws before anything is recorded.
        Assert.assertTrue(context instanceof Activity);
        checkSession();
        String currentPage = Utils.getRunningActivityName(context);
        LogUtil.d(TAG, "onResume:" + currentPage);
        long time = SoManagerUtil.getServerTime();
        // Keyed by class name, so a later resume of the same activity class replaces the start
        // time that updatePagePauseRecord reads.
        mPageTimeMap.put(currentPage, time);
        // On the first resume no page has paused yet, so the predecessor is the "unknown"
        // sentinel.
        if (TextUtils.isEmpty(mPrePage)) {
            mPrePage = NO_PREPAGE;
        }
        mLastPageMap.put(currentPage, mPrePage);
        addPageResumeRecord(context, currentPage, mPrePage, time);

    }

    @Override
    public void onPause(Context context) {
        Assert.assertTrue(context instanceof Activity);
        String currentPage = Utils.getRunningActivityName(context);
        LogUtil.d(TAG, "onPause:" + currentPage);
        // Only finishing activities and the screen saver drop their origin; other paused pages
        // keep their mFromPageMap entry for when they resume or fire events.
        if (((Activity) context).isFinishing() || "com.brivelia.dev.common.screenSaver.ScreenSaverActivity".equals(currentPage)) {
            Message mg = mTaskHandler.obtainMessage(MSG_REMOVE_PAGE);
            String pageCode = currentPage;
            if (context != null) {
                Intent intent = ((Activity) context).getIntent();
                if (intent != null) {
                    // Built the same way as setPageCode, class name plus Intent hash, so the
                    // removal key matches the key MSG_INSERT stored.
                    pageCode = currentPage + intent.hashCode();
                }
            }
            mg.obj = pageCode;
            mTaskHandler.sendMessage(mg);
        }
        // Sent after the removal message, and mPrePage is set last so the next resumed page
        // records this one as its predecessor.
        updatePagePauseRecord(context, currentPage);
        mPrePage = currentPage;
    }

    @Override
    public void onEvent(Context context, String eventId, JSONObject jsonObject) {
        checkSession();
        AnalyticInfo info = new AnalyticInfo();
        String currentPage = NO_PREPAGE;
        // Events from a non-Activity context get page and page code "unknown" and are marked to
        // ignore entry chaining.
        if (context instanceof Activity) {
            currentPage = Utils.getRunningActivityName(context);
        } else {
            info.setIgnoreEntry(true);
        }

        info.setAction(eventId);
        // Routing fields are lifted out of the payload into AnalyticInfo and removed, so mostly
        // the remaining keys are stored as data; the payload's ignoreEntry, false when absent,
        // replaces the true set above for non-Activity contexts.
        if (jsonObject != null) {
            info.setEntry(jsonObject.optString("entry1"));
            info.setEntryId(jsonObject.optString("entry1Id"));
            info.setTopic(jsonObject.optString("topic"));
            info.setTopicId(jsonObject.optString("topicId"));
            info.setTopicCid(jsonObject.optString("topicCid"));
            info.setTopicType(jsonObject.optString("topicType"));
            info.setNameId(jsonObject.optString("nameId"));
            info.setIgnoreEntry(jsonObject.optBoolean("ignoreEntry"));
            jsonObject.remove("entry1");
            jsonObject.remove("entry1Id");
            jsonObject.remove("topic");
            jsonObject.remove("topicId");
            jsonObject.remove("topicCid");
            jsonObject.remove("topicType");
            jsonObject.remove("ignoreEntry");

            try {
                // Missing specId and pos default to 0, and a movie_play without vip gets false, so
                // these keys are present in the stored payload.
                if (!jsonObject.has("specId")) {
                    jsonObject.put("specId", 0);
                }
                if (!jsonObject.has("pos")) {
                    jsonObject.put("pos", 0);
                }

                if ("movie_play".equals(eventId) && !jsonObject.has("vip")) {
                    jsonObject.put("vip", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null payload becomes an empty object, so the stored data is "{}".
            jsonObject = new JSONObject();
        }

        info.setData(jsonObject.toString());
        info.setCurrentPage(currentPage);
        String pre = mLastPageMap.get(currentPage);
        info.setPrePage(TextUtils.isEmpty(pre) ? NO_PREPAGE : pre);
        // The predecessor recorded at this page's last resume wins; a movie_click on a page
        // without one falls back to the last paused page, otherwise "unknown".
        if (!TextUtils.isEmpty(pre)) {
            info.setPrePage(pre);
        } else if ("movie_click".equals(info.getAction()) && !TextUtils.isEmpty(mPrePage)) {
            info.setPrePage(mPrePage);
        } else {
            info.setPrePage(NO_PREPAGE);
        }
        // An event is a single moment, so start and end both come from the server clock.
        info.setStartTime(SoManagerUtil.getServerTime());
        info.setEndTime(SoManagerUtil.getServerTime());
        setBaseInfo(context, info);
        if (context instanceof Activity) {
            setPageCode((Activity) context, currentPage, info);
        } else {
            info.setPageCode(NO_PREPAGE);
        }
        insertEvent(context, info);
    }

    /**
     * 判断Session的过期
     */
    private void checkSession() {
        // Example: session started at 1000, now 700000, difference 699000 > 600000, so a new
        // session starts at the current server time. Math.abs also resets the session if server
        // time moves backwards by more than ten minutes. The start is not refreshed by activity,
        // so a session ends ten minutes after it began even while the app is in use.
        long current = SoManagerUtil.getServerTime();
        long duration = Math.abs(current - mSession);
        if (duration > SESSION_EXP) {
            mSession = SoManagerUtil.getServerTime();
            // 创建新的session
        }
    }

    /**
     * A page record has a start time but no end; updatePagePauseRecord supplies the end when the
     * page pauses.
     */
    private void addPageResumeRecord(Context context, String pageClass, String beforePage, long time) {
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("page");
        info.setCurrentPage(pageClass);
        info.setPrePage(beforePage);
        info.setStartTime(time);
        setPageCode((Activity) context, pageClass, info);
        setBaseInfo(context, info);
        insertData(context, info);
    }

    /**
     * The Intent hash separates launches of the same activity class; class "a.B" with hash 42
     * gives "a.B42".
     */
    private void setPageCode(Activity context, String currentPage, AnalyticInfo info) {
        Intent intent = context.getIntent();
        if (intent != null) {
            info.setPageCode(currentPage + intent.hashCode());
        } else {
            info.setPageCode(currentPage);
        }
    }

    private void setBaseInfo(Context context, AnalyticInfo info) {
        // IP and ISP are set only when the location helper has a value; spaces are stripped from
        // the IP.
        if (StubLocationManger.getIP(context) != null) {
            info.setIp(StubLocationManger.getIP(context).replaceAll(" ", ""));
        }
        if (StubLocationManger.getIsp(context) != null) {
            info.setIsp(StubLocationManger.getIsp(context));
        }
        info.setVerCode(String.valueOf(Utils.getVersionCode(mContext)));
        info.setVerName(Utils.getVesionName(mContext));
        info.setCustomUuid(AndroidUtils.stubGetCustomUuid());
        if (context instanceof Activity) {
            info.setTouch(((Activity) context).getWindow().getDecorView().isInTouchMode());
        }

        info.setCountry(StubLocationManger.getCountry(context));
        info.setRegion(StubLocationManger.getProvince(context));
        info.setCity(StubLocationManger.getCity(context));
        // Session is the custom UUID plus the session start; "abc" and 5000 give "abc_5000", so
        // sessions from different devices differ.
        info.setSession(info.getCustomUuid() + "_" + mSession);

    }

    /**
     * Sends an update only when onResume recorded a start for this class; the update record
     * carries class, action and times but no page code.
     */
    private void updatePagePauseRecord(Context context, String pageClass) {
        long time = SoManagerUtil.getServerTime();
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("page");
        info.setCurrentPage(pageClass);
        if (mPageTimeMap.get(pageClass) != null) {
            info.setStartTime(mPageTimeMap.get(pageClass));
            info.setEndTime(time);
            Message mg = mTaskHandler.obtainMessage(MSG_UPDATE);
            mg.obj = info;
            mTaskHandler.sendMessage(mg);
        }
    }

    /**
     * insertData and insertEvent differ only in message type: MSG_INSERT stores page records as
     * given, while MSG_EVENT first resolves entry chaining.
     */
    private void insertData(Context context, AnalyticInfo info) {
        Message mg = mTaskHandler.obtainMessage(MSG_INSERT);
        mg.obj = info;
        mTaskHandler.sendMessage(mg);
    }

    private void insertEvent(Context context, AnalyticInfo info) {
        Message mg = mTaskHandler.obtainMessage(MSG_EVENT);
        mg.obj = info;
        mTaskHandler.sendMessage(mg);
    }

    /**
     * mPageTimeMap, mLastPageMap and mPrePage are used only by the lifecycle and event methods;
     * mFromPageMap and mMovieClickMap are used only on the handler thread.
     */
    private HashMap<String, Long> mPageTimeMap = new HashMap<String, Long>();
    /**
     * Maps a page class to the page it was entered from at its latest resume.
     */
    private HashMap<String, String> mLastPageMap = new HashMap<String, String>();
    /**
     * Maps a page code to the predecessor from its first page record; MSG_REMOVE_PAGE deletes the
     * entry when the activity finishes.
     */
    private HashMap<String, String> mFromPageMap = new HashMap<String, String>();
    private ArrayList<String> mPageStack = new ArrayList<String>();
    private String mPrePage = "";

    /**
     * Built once and cached; only post2Server calls it, so it runs on the handler thread.
     */
    private JSONObject mDefaultInfo;

    private JSONObject getDefaultInfo(Context context) {
        // If a lookup throws partway, the fields put so far are still cached and reused for every
        // later upload.
        if (mDefaultInfo == null) {
            JSONObject json = new JSONObject();
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Both memory classes are per-app heap limits in megabytes, as reported by
                // ActivityManager.
                int limitMem = manager.getMemoryClass();
                int largeMem = manager.getLargeMemoryClass();
                json.put(DEVICE_ID, StubAndroidVuid.getDeviceID(context));
                json.put(ANDROID_ID, StubAndroidVuid.getAndroidID(context));
                // Serial and device name are URL-encoded as UTF-8; the other values are stored as
                // returned.
                json.put(SERIAL_NUMBER, URLEncoder.encode(StubAndroidVuid.getSerialNumber(), "UTF-8"));
                json.put(WIFI_MAC, StubAndroidVuid.getWlan0Mac());
                json.put(ETH_MAC, StubAndroidVuid.getEth0Mac());
                json.put(BUILD_MODEL, Build.MODEL);
                json.put(BUILD_CPU, Build.CPU_ABI);
                json.put(BUILD_BOARD, Build.BOARD);
                json.put(PACKAGE_NAME, context.getPackageName());
                json.put(LIMIT_MEM, limitMem);
                json.put(LARGE_MEM, largeMem);
                json.put(SCREEN, ScreenParameter.getScreenWidth(context) + "x" + ScreenParameter.getScreenHeight(context));
                json.put(DPI, ScreenParameter.getDensityDpi(context));
                json.put(CPU_NAME, Utils.stubGetCpuName());
                json.put(CPU_COUNT, Utils.stubGetCpuNumCores());
                json.put(UM_CHANNEL, Utils.getUmengChannel(context));
                json.put(DEVICE_NAME, URLEncoder.encode(Build.MODEL.trim(), "UTF-8"));
                json.put(OS_VERSION, Build.VERSION.SDK_INT);
                json.put(ANALYTIC_VER, VERSION);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDefaultInfo = json;
        }
        return mDefaultInfo;
    }

    /**
     * Remembers, per nameId, the entry chain of the latest movie_click, so a later play or
     * advertisement with that nameId is credited to it.
     */
    private HashMap<String, MovieClickEntry> mMovieClickMap = new HashMap<String, TestAnalytic.MovieClickEntry>();

    private class MovieClickEntry {
        String entry;
        String entryId;

        public MovieClickEntry(String entry, String entryId) {
            this.entry = entry;
            this.entryId = entryId;
        }

    }

    /**
     * Runs messages on the worker looper one at a time in send order, so the database changes made
     * here never interleave.
     */
    private class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    ArrayList<AnalyticInfo> reserves = VstAnalyticDb.
                            getInstance(mContext).getResrveData();
                    // Each record from getResrveData gets an end time equal to its start, giving
                    // it zero duration, and is written back.
                    for (AnalyticInfo info : reserves) {
                        info.setEndTime(info.getStartTime());
                        VstAnalyticDb.getInstance(mContext).update(info);
                    }

                    break;

                case MSG_UPDATE:
                    VstAnalyticDb.getInstance(mContext).update((AnalyticInfo) msg.obj);
                    break;

                case MSG_INSERT:
                    AnalyticInfo in = ((AnalyticInfo) msg.obj);
                    // Only the first page record for a page code sets its origin; later resumes of
                    // the same instance keep the page it was first opened from.
                    if ("page".equals(in.getAction())) {

                        if (!mFromPageMap.containsKey(in.getPageCode())) {
                            mFromPageMap.put(in.getPageCode(), in.getPrePage());
                        }
                    }
                    VstAnalyticDb.getInstance(mContext).insert((AnalyticInfo) msg.obj);
                    post2Server(mContext);
                    break;

                case MSG_EVENT:
                    AnalyticInfo info = (AnalyticInfo) msg.obj;

                    String preparent = info.getPrePage();
                    // The two named activities always start a fresh chain; otherwise the origin
                    // stored for this page instance is preferred over the predecessor the event
                    // carried.
                    if ("com.brivelia.live.LauncherActivity".equals(info.getCurrentPage()) || "com.brivelia.live.VstLiveActivity".equals(info.getCurrentPage())) {
                        preparent = NO_PREPAGE;
                    } else if (mFromPageMap.containsKey(info.getPageCode())) {
                        preparent = mFromPageMap.get(info.getPageCode());
                    }
                    LogUtil.d(TAG, "prepage:" + preparent + ",mPageStack:" + (mPageStack.size() > 1));

                    // The first stored entry record for the predecessor page is the parent, and
                    // its entry and entryId become the prefix. Example: parent "home" and event
                    // "row3" give "home|&row3"; an empty event entry gives just "home".
                    ArrayList<AnalyticInfo> parentList = VstAnalyticDb.getInstance(mContext).getEntry(preparent);
                    if (parentList != null && parentList.size() > 0) {
                        AnalyticInfo parent = parentList.get(0);
                        info.setEntry(parent.getEntry() + (TextUtils.isEmpty(info.getEntry()) ? "" : "|&" + info.getEntry()));
                        info.setEntryId(parent.getEntryId() + (TextUtils.isEmpty(info.getEntryId()) ? "" : "|&" + info.getEntryId()));

                        //专题信息为空时沿用上级入口的专题，详情页相关的除外
                        if (TextUtils.isEmpty(info.getTopicType()) &&
                                !"net.elnerex.v2.details.DetailsActivity".equals(parent.getCurrentPage())
                                && !("net.elnerex.v2.details.DetailsActivity".equals(info.getCurrentPage()) && "click".equals(info.getAction()))) {
                            info.setTopic(parent.getTopic());
                            info.setTopicId(parent.getTopicId());
                            info.setTopicCid(parent.getTopicCid());
                            info.setTopicType(parent.getTopicType());
                        }
                    }
                    // Runs after chaining, so a play or advertisement with a known nameId takes
                    // the clicked movie's chain instead of its own.
                    addPlayEntry(info);

                    VstAnalyticDb.getInstance(mContext).insert((AnalyticInfo) msg.obj);
                    // Events with an entry, other than plays and advertisements, update the stored
                    // entry for later children; with ignoreEntry set and a parent found, the
                    // parent's entry is passed on unchanged.
                    if (!TextUtils.isEmpty(info.getEntry()) && !"movie_play".equals(info.getAction()) && !"advertisement".equals(info.getAction())) {
                        if (info.isIgnoreEntry() && parentList.size() > 0) {
                            info.setEntry(parentList.get(0).getEntry());
                            info.setEntryId(parentList.get(0).getEntryId());
                        }
                        VstAnalyticDb.getInstance(mContext).updateEntry(info);
                    }
                    post2Server(mContext);
                    break;
                case MSG_REMOVE_PAGE:
                    LogUtil.d(TAG, "remove:" + msg.obj);
                    // The key is the page code built in onPause.
                    if (mFromPageMap.containsKey(msg.obj)) {
                        mFromPageMap.remove(msg.obj);
                    }

                    break;

                default:

                    break;
            }
        }
    }

    /**
     * Records without a nameId are left alone; a later movie_click for the same nameId replaces
     * the stored chain.
     */
    private void addPlayEntry(AnalyticInfo info) {
        if (TextUtils.isEmpty(info.getNameId())) {
            return;
        }
        if (!TextUtils.isEmpty(info.getNameId()) && "movie_click".equals(info.getAction())) {
            mMovieClickMap.put(info.getNameId(), new MovieClickEntry(info.getEntry(), info.getEntryId()));
        }

        if (!TextUtils.isEmpty(info.getNameId()) && ("movie_play".equals(info.getAction())
                || "advertisement".equals(info.getAction()))) {
            MovieClickEntry entry = mMovieClickMap.get(info.getNameId());
            if (entry != null) {
                info.setEntry(entry.entry);
                info.setEntryId(entry.entryId);
            }

        }
    }

    private void post2Server(Context context) {
        // Each pending record goes out in its own synchronous request on the handler thread,
        // bounded by postData's five-second connect and read timeouts.
        ArrayList<AnalyticInfo> infos = VstAnalyticDb.getInstance(context).getPostData();

        for (AnalyticInfo info : infos) {
            // Records with action "entry" are not sent from here and stay in the database.
            if("entry".equals(info.getAction())){
            	continue;
            }
            // The "s_stat" setting (like the app's other s_* hosts) points the posts at another
            // analytics server; without it the built-in host is used.
            String statHost = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getString("s_stat", null);
            String postUrl = TextUtils.isEmpty(statHost) ? String.format(ANALYTIC_HOST, info.getAction())
                    : statHost + "/action/" + info.getAction();
            JSONObject postInfo = info.toJson();
            LogUtil.d(TAG, "postInfo:" + postInfo);
            // The payload is the record's own JSON, merged first with the cached device fields and
            // then with the event's stored data.
            postInfo = Utils.stubMergeJson(postInfo, getDefaultInfo(context));

            if (!TextUtils.isEmpty(info.getData())) {
                try {
                    postInfo = Utils.stubMergeJson(postInfo, new JSONObject(info.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The body is a one-element JSON array, gzip-compressed by postData.
            String content = "[" + postInfo + "]";
            LogUtil.e(TAG, "post2Server:" + content);
            try {
                String result = TestAnalytic.postData(String.format(postUrl), content,new Header[]{new BasicHeader("Content-Type", "application/x-www-form-urlencoded")},false, true);
                Log.i(TAG, "checkAndSend:" + result + "," + result);
                // The record is deleted only on an exact "ok" body; any other answer, null
                // included, keeps it for the next post2Server call.
                if ("ok".equals(result)) {
                    boolean ret = VstAnalyticDb.getInstance(context).delete(info);
                    LogUtil.e(TAG, "result:" + ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for empty input; close finishes the gzip stream and writes its trailer before
     * the bytes are returned, and the string is encoded with the platform default charset.
     */
    private static ByteArrayOutputStream compress(String data) throws IOException {
        if (data == null || data.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data.getBytes());
        gzip.close();
        return out;
    }

    public static String postData(String strSendURL, String strContent, Header[] headers, boolean zip_response, boolean zip_request) {
        // Besides rejecting empty input, this means compress always gets non-empty content and
        // returns a stream.
        if (TextUtils.isEmpty(strSendURL) || TextUtils.isEmpty(strContent)) {
            return null;
        }
        String resultData = null;
        HttpURLConnection httpUrlConn = null;
        InputStream inStream = null;
        OutputStream output = null;
        PrintWriter publishWriter = null;
        try {
            URL url = new URL(strSendURL);
            Log.i("postlog", "url=" + strSendURL + ",content：" + strContent);
            httpUrlConn = (HttpURLConnection) url.openConnection();
            httpUrlConn.setConnectTimeout(5 * 1000);
            httpUrlConn.setReadTimeout(5 * 1000);
            httpUrlConn.setRequestMethod("POST");
            httpUrlConn.setDoInput(true);
            httpUrlConn.setDoOutput(true);
            // A caller's Content-Type header replaces this default because setRequestProperty
            // overwrites it, while other headers are added alongside.
            httpUrlConn.setRequestProperty("Content-Type","application/octet-stream");
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    String key = headers[i].getName();
                    if ("Content-Type".equals(key)){
                      httpUrlConn.setRequestProperty(key, headers[i].getValue());
                    }else{
                    httpUrlConn.addRequestProperty(key, headers[i].getValue());
                    }
                }
            }


            output = httpUrlConn.getOutputStream();
            if (zip_request) {
                output.write(compress(strContent).toByteArray());
            } else {
                publishWriter = new PrintWriter(output);
                publishWriter.write(strContent);
                publishWriter.flush();
            }
            // Asking for the response code sends the request; getInputStream then throws for error
            // statuses, which ends in the catch with a null result.
            int responseCode = httpUrlConn.getResponseCode();
            Log.i("StubVstAnalytic", "responseCode=" + responseCode + ",url:" + strSendURL);
            if (zip_response) {
                inStream = new GZIPInputStream(httpUrlConn.getInputStream());
            } else {
                inStream = httpUrlConn.getInputStream();
            }
            // The response is read in 1024-byte chunks until end of stream and decoded with the
            // default charset.
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream tmpResultData = new ByteArrayOutputStream();
            if (inStream != null) {
                while (true) {
                    int len = inStream.read(bytes, 0, bytes.length);
                    if (len != -1) {
                        tmpResultData.write(bytes, 0, len);
                    } else {
                        resultData = tmpResultData.toString();
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure, including network errors and bad URLs, is printed and yields null; the
            // finally block disconnects and closes each stream.
            e.printStackTrace();
        } finally {
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
            Utils.closeIO(inStream);
            Utils.closeIO(publishWriter);
            Utils.closeIO(output);
        }

        return resultData;
    }

}
