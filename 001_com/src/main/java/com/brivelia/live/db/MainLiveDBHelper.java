/*
 * Keeps one shared helper that downloads the live channel SQLite database into app-private
 * storage, opens it, and turns its rows into Channel and LiveType lists. init compares the version
 * in the local file's vst_ver table with an uptime value from the stub config JSON, downloads a
 * new file unless the uptime is not newer, then opens live.db and copies it to live_bk.db, or
 * opens the backup if live.db cannot be opened. getLocalChannels and getChannelTypes read through
 * the shared mDB handle, so init must succeed before either is called, and close releases the
 * handle. The static getLiveId and getLiveIdByNum run init, scan the channels and close the handle
 * in a single call.
 */
package com.brivelia.live.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.DBUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.net.HttpManager;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.player.parse.SoManagerInvoker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 直播频道数据库
 */
public class MainLiveDBHelper {

    /**
     * The single instance, created on first use by getInstance with double-checked locking on the
     * class object.
     */
    private static MainLiveDBHelper sINSTANCES;

    private static final String TAG = "MainLiveDBHelper";

    /**
     * Table whose first row holds the database version read by getDBVersion.
     */
    private static final String TABLE_VER = "vst_ver";
    //正式
    private static String DB_NAME = "live.db";
    //备份
    private static String DB_BACKUP_NAME = "live_bk.db";

    /**
     * Column names in vst_tvdata; several of them (shop, initials, tvbackurl, hide, showarea,
     * blockarea) are checked with getColumnIndex before reading, so older database files that lack
     * them still load.
     */
    private static final String FILED_BACKID = "vst_backid";
    private static final String FILED_VID = "vst_vid";
    private static final String FILED_NUM = "vst_num";
    private static final String FILED_CAT = "vst_cat";
    private static final String FILED_TITLE = "vst_title";
    private static final String FILED_EPGID = "vst_epgid";
    private static final String FILED_AREA = "vst_area";
    private static final String FILED_URLLIST = "vst_urllist";
    private static final String FILED_TSURL = "vst_tsurl";
    private static final String FILED_SHOW = "vst_show";
    private static final String FILED_INITIALS = "vst_initials";
    private static final String FILED_DIFF = "vst_diff";
    private static final String FILED_SHOWAREA = "vst_showarea";
    private static final String FILED_BLOCKAREA = "vst_blockarea";
    private static final String FILED_TVBACKURL = "vst_tvbackurl";
    private static final String FILED_QXD = "vst_qxd";
    private static final String FILED_HIDE_IN_ALL = "vst_hide";
    private static final String FILED_SHOP = "vst_shop";

    private static final String TABLE_DATA = "vst_tvdata";

    private static final String FILED_VER = "vst_ver";

    /**
     * Separator for multi-value columns: the category list here, and the URL and TS URL lists,
     * which are split on the same "#" literal.
     */
    private static final String SPLIT = "#";

    private Context mContext;
    /**
     * Shared handle opened by init and cleared by close; the query methods use it without a null
     * check, so init must have returned true first.
     */
    private SQLiteDatabase mDB = null;

    /**
     * SQL4 is used instead of SQL2 only when the data table has a vst_sort column; SQL3 reads the
     * channel type table and SQL1 the version table.
     */
    private static final String SQL1 = "select * from " + TABLE_VER;
    private static final String SQL4 = "select * from " + TABLE_DATA + " where vst_status =1 order by vst_sort asc";
    private static final String SQL2 = "select * from " + TABLE_DATA + " where vst_status =1";
    private static final String SQL3 = "select * from " + "vst_tvitem ";

    private MainLiveDBHelper(Context context) {
        mContext = context;
    }

    public static MainLiveDBHelper getInstance(Context context) {
        if (sINSTANCES == null) {
            synchronized (MainLiveDBHelper.class) {
                if (sINSTANCES == null) {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold on to an activity.
                    sINSTANCES = new MainLiveDBHelper(context.getApplicationContext());
                }
            }
        }
        return sINSTANCES;
    }

    /**
     * Deleting live.db makes init see no local file, so it asks for version 1 and downloads again;
     * the result is true whatever init returns.
     */
    public static boolean reloadDB(Context context) {
        File file = new File(getDBPath(context));
        if (file.exists()) {
            file.delete();
        }
        getInstance(context).init();
        return true;
    }

    /**
     * Returns true when either the main or the backup file was opened, and leaves mDB open on that
     * file for later queries.
     */
    public synchronized boolean init() {
        LogUtil.i(TAG, "plugin-->init");
        DomainConfig.getInstance();
        String serverUrl = DomainConfig.getLiveUrl();
        LogUtil.i(TAG, "plugin-->baseUrl = " + serverUrl);
        // Version 1 is the default when there is no local file or the version read fails, so a
        // missing database is requested as version 1.
        long cur = 1;
        String dbUrl = null;

        File dbFile = new File(getDBPath(mContext));
        LogUtil.i(TAG, "plugin-->dbFile = " + dbFile);
        LogUtil.i(TAG, "plugin-->dbFile.exists() = " + dbFile.exists());
        if (dbFile.exists()) {
            try {
                // The file is opened only to read its version and is closed again before a
                // download may replace it.
                mDB = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                cur = getDBVersion();
                mDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //判断是否要从旧地址更新一次数据库
        boolean needUpdate = true;
        // The config must hold a "db" object with "uptime" and "url"; if the string is empty, or
        // the object or a key is missing, the exception is caught and needUpdate stays true, so a
        // download is attempted. Example: local version 20 with uptime 25 downloads, uptime 20
        // skips the download.
        String configJson = SoManagerUtil.getStubConfigData();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject jo = new JSONObject(configJson);
                JSONObject db = jo.optJSONObject("db");
                int upTime = db.getInt("uptime");
                dbUrl = db.getString("url");
                if (upTime > cur) {
                    //更新
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
                LogUtil.i(TAG, "cur = " + cur + " upTime = " + upTime + " needUpdate = " + needUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needUpdate) {
            String url;
            if (TextUtils.isEmpty(dbUrl)) {
                // Without a config URL, the server list endpoint is asked with the current local
                // version.
                url = serverUrl + "/list.vst?ver=" + cur;
            } else {
                url = dbUrl;
            }
            LogUtil.i(TAG, "url=" + url);
            // When the config URL fails, the server URL is tried once; the retry's result is not
            // checked, and init goes on with whatever file now exists. When dbUrl was empty, the
            // retry asks the same URL a second time.
            if (!loadDBFile(url)) {
                //如果使用了新地址没下载到数据
                String urlOld = serverUrl + "/list.vst?ver=" + cur;
                LogUtil.i(TAG, "retry downlading");
                loadDBFile(urlOld);
            }
        }

        LogUtil.i(TAG, "plugin-->dbFile.exists() = " + dbFile.exists());
        boolean isReadyLoadDB = false;

        // After live.db opens, it is copied to the backup, so the backup follows the last main
        // file that could be opened.
        if (dbFile.exists()) {
            try {
                mDB = SQLiteDatabase.openDatabase(getDBPath(mContext), null, SQLiteDatabase.OPEN_READWRITE);
                isReadyLoadDB = true;
                LogUtil.i(TAG, "plugin-->sucess = true");
                //更新备份文件
                updateBackUp();
                isReadyLoadDB = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isReadyLoadDB) {
            try {
                //加载备份数据库文件
                LogUtil.i(TAG, "try to load backup db");
                // Fallback when live.db is missing or will not open; if this also throws, init
                // returns false.
                mDB = SQLiteDatabase.openDatabase(getDBPath(mContext, true), null, SQLiteDatabase.OPEN_READWRITE);
                isReadyLoadDB = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isReadyLoadDB) {
            // Publishes the version of whichever file was opened.
            SoManagerInvoker.setDbVersion(String.valueOf(getDBVersion()));
        }

        return isReadyLoadDB;
    }

    /**
     * 更新备份数据库文件
     */
    private void updateBackUp() {
        // Byte-for-byte copy of live.db onto live_bk.db; any exception is swallowed, so init still
        // returns true with mDB open even if the copy fails.
        try {
            //加载正常文件
            InputStream is = new FileInputStream(new File(getDBPath(mContext, false)));
            File dbFile = new File(getDBPath(mContext, true));
            if (dbFile.exists()) {
                dbFile.delete();
            }
            OutputStream os = new FileOutputStream(dbFile);
            //写入备份文件
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            is.close();
            os.close();
            LogUtil.i(TAG, "update back up success");
        } catch (Exception e) {
        }
    }

    /**
     * Reads vst_ver from the first row of the version table and returns 1 when the table has no
     * rows.
     */
    private synchronized long getDBVersion() {
        long cur = 1;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(SQL1, null);
            if (cursor != null && cursor.moveToFirst()) {
                cur = cursor.getLong(cursor.getColumnIndex(FILED_VER));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return cur;
    }

    public static String getDBPath(Context context) {
        return getDBPath(context, false);
    }

    public static String getDBPath(Context context, boolean isBackup) {
        // getFileStreamPath places both files in the app's private files directory, so the two
        // names map to fixed sibling paths.
        File file = context.getFileStreamPath(isBackup ? DB_BACKUP_NAME : DB_NAME);
        return file.getAbsolutePath();
    }

    /**
     * Stores server time minus device time under "deltaTime" in the "extra" preferences, written
     * synchronously with commit. Example: a serverTime 5000 ms ahead of the device clock stores
     * 5000.
     */
    public static void verifyServerTime(Context context, long serverTime) {
        long deltaTime = serverTime - System.currentTimeMillis();
        Utils.getSharedPreferences(context, "extra").edit().putLong("deltaTime", deltaTime).commit();
    }

    /**
     * Builds a Channel for each row with vst_status 1 that passes the hideChannel and package-code
     * filters; returns null only if rawQuery gives no cursor, and an empty list when no row
     * passes.
     */
    public synchronized ArrayList<Channel> getLocalChannels() {
        Cursor cursor = null;
        String vid;
        int num;
        String title;
        String category;
        int epgid;
        int backid;
        String area;
        String urllist;
        String qxdcode;
        String areaShow;
        String urltsdata;

        String initials = "";
        String epgcode = "";
        String tvbackurl = "";

        String sql = SQL2;
        ArrayList<Channel> channels = null;
        try {
            long startTime = System.currentTimeMillis();
            LogUtil.i(TAG, "plugin-->mDB = " + mDB);
            // Ordering by vst_sort is requested only when that column exists; otherwise rows come
            // in the order SQLite returns them.
            if (DBUtils.isColumnExists(mDB, TABLE_DATA, "vst_sort")) {
                sql = SQL4;
            }
            cursor = mDB.rawQuery(sql, null);
            LogUtil.i(TAG, "cursor = " + cursor);
            if (cursor != null) {

                channels = new ArrayList<Channel>();
                while (cursor.moveToNext()) {
                    // 隐藏频道
                    vid = cursor.getString(cursor.getColumnIndex(FILED_VID));
                    num = cursor.getInt(cursor.getColumnIndex(FILED_NUM));
                    int shop = 0;
                    // vst_shop defaults to 0 when absent; it is passed to hideChannel as a flag
                    // and also stored in channel.index.
                    if (cursor.getColumnIndex(FILED_SHOP) != -1) {
                        shop = cursor.getInt(cursor.getColumnIndex(FILED_SHOP));
                    }
                    boolean shopFlag = shop == 1;
                    if (SoManagerUtil.hideChannel(num, shopFlag)) {
                        continue;
                    }

                    //判断是否符合条件
                    String diffStr = cursor.getString(cursor.getColumnIndex(FILED_DIFF));
                    String[] diffStrArray = null;
                    if (TextUtils.isEmpty(diffStr)) {
                        diffStrArray = new String[]{"xw"};
                    } else {
                        diffStrArray = diffStr.split("\\|");
                    }
                    boolean diff = false;
                    for (String diffF : diffStrArray) {
                        diff = TextUtils.equals(diffF, ComponentContext.Package_Code);
                        if (diff) break;
                    }
                    if (!diff) continue;

                    category = cursor.getString(cursor.getColumnIndex(FILED_CAT));
                    title = cursor.getString(cursor.getColumnIndex(FILED_TITLE));
                    epgid = cursor.getInt(cursor.getColumnIndex(FILED_EPGID));
                    backid = cursor.getInt(cursor.getColumnIndex(FILED_BACKID));
                    area = cursor.getString(cursor.getColumnIndex(FILED_AREA));
                    qxdcode = cursor.getString(cursor.getColumnIndex(FILED_QXD));
                    urllist = cursor.getString(cursor.getColumnIndex(FILED_URLLIST));
                    urltsdata = cursor.getString(cursor.getColumnIndex(FILED_TSURL));
                    areaShow = cursor.getString(cursor.getColumnIndex(FILED_SHOW));
                    // The optional strings are reset on each row, so a missing column never
                    // carries over the previous row's value.
                    if (cursor.getColumnIndex(FILED_INITIALS) != -1) {
                        initials = cursor.getString(cursor.getColumnIndex(FILED_INITIALS));
                    } else {
                        initials = "";
                    }
                    if (cursor.getColumnIndex(FILED_TVBACKURL) != -1) {
                        tvbackurl = cursor.getString(cursor.getColumnIndex(FILED_TVBACKURL));
                    } else {
                        tvbackurl = "";
                    }

                    boolean hide = false;
                    if (cursor.getColumnIndex(FILED_HIDE_IN_ALL) != -1) {
                        hide = (1 == cursor.getInt(cursor.getColumnIndex(FILED_HIDE_IN_ALL)));
                    }
                    // When vst_epgcode is absent, parseSource becomes null, whereas the other
                    // optional strings fall back to an empty string.
                    int epgCodeIndex = cursor.getColumnIndex("vst_epgcode");
                    if (epgCodeIndex >= 0) {
                        epgcode = cursor.getString(epgCodeIndex);
                    } else {
                        epgcode = null;
                    }
                    String showArea = "";
                    if (cursor.getColumnIndex(FILED_SHOWAREA) != -1) {
                        showArea = cursor.getString(cursor.getColumnIndex(FILED_SHOWAREA));
                    }

                    String blockArea = "";
                    if (cursor.getColumnIndex(FILED_BLOCKAREA) != -1) {
                        blockArea = cursor.getString(cursor.getColumnIndex(FILED_BLOCKAREA));
                    }

                    Channel channel = new Channel();
                    channel.epgHuiboSource = tvbackurl;
                    channel.parseSource = epgcode;
                    channel.vid = vid;
                    channel.typeId = num;
                    channel.sortKey = initials;
                    channel.from = "频道";
                    channel.remark = areaShow;
                    channel.isRecommended = hide;
                    channel.index = shop;

                    // Each "#" part of vst_cat becomes a LiveType, and one more is added for the
                    // upper-cased first letter of initials, so the channel also appears in its
                    // letter group. Example: category "A#B" with initials "xyz" gives types A, B
                    // and X.
                    String[] catSplits = category.split(SPLIT);
                    channel.types = new ArrayList<LiveType>();
                    for (String str : catSplits) {
                        LiveType type = new LiveType("频道", str, str);
                        channel.types.add(type);
                    }
                    if (!TextUtils.isEmpty(initials)) {
                        String name = initials.substring(0, 1).toUpperCase();
                        LiveType type = new LiveType("频道", name, name);
                        channel.types.add(type);
                    }
                    channel.category = area;
                    channel.includeAreas = showArea;
                    channel.excludeAreas = blockArea;
                    // Only the value 1 turns these flags on; 0 or any other number leaves them
                    // false.
                    channel.hasEpg = (epgid == 1);
                    channel.hasHuiboList = (backid == 1);
                    channel.name = title;
                    // vst_urllist is split without a null check, so every row is expected to carry
                    // it.
                    channel.urls = urllist.split("#");
                    // An empty or null TS URL gives null sources rather than an empty array.
                    if (!TextUtils.isEmpty(urltsdata)) {
                        channel.sources = urltsdata.split("#");
                    } else {
                        channel.sources = null;
                    }
                    channel.qxd = qxdcode;
                    channels.add(channel);
                }
            }
            long endTime = System.currentTimeMillis();
            // Prints the elapsed milliseconds spent building the list.
            System.out.println("getLocalChannels" + (endTime - startTime));
        } finally {
            if (cursor != null) cursor.close();
        }
        return channels;
    }

    /**
     * Builds LiveTypes from vst_tvitem, dropping ids hidden by hideType, rows whose package codes
     * do not match (checked only when vst_diff exists), and types banned for the app's channel
     * tag; returns null only when rawQuery gives no cursor.
     */
    public synchronized ArrayList<LiveType> getChannelTypes() {
        Cursor cursor = null;
        int id;
        String logo;
        long startTime = 0, endTime = 0;
        String banChannel;
        String sort;
        String name;
        String shortName;
        String diffStr = null;
        String[] diffStrArray = null;
        try {
            cursor = mDB.rawQuery(SQL3, null);
            if (cursor != null) {

                ArrayList<LiveType> channelTypes = new ArrayList<LiveType>();
                while (cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndex("vst_id"));
                    if (SoManagerUtil.hideType(id)) continue;//隐藏的频道分类
                    //判断不符合条件的跳过不显示
                    if (cursor.getColumnIndex(FILED_DIFF) != -1) {
                        diffStr = cursor.getString(cursor.getColumnIndex(FILED_DIFF));
                        if (TextUtils.isEmpty(diffStr)) {
                            diffStrArray = new String[]{"xw"};
                        } else {
                            diffStrArray = diffStr.split("\\|");
                        }
                        boolean diff = false;
                        for (String diffF : diffStrArray) {
                            diff = TextUtils.equals(diffF, ComponentContext.Package_Code);
                            if (diff) break;
                        }
                        if (!diff) {
                            continue;
                        }
                    }
                    name = cursor.getString(cursor.getColumnIndex("vst_name"));
                    // Optional values are reset on each row, so a missing column cannot reuse the
                    // previous row's value.
                    startTime = 0;
                    endTime = 0;
                    logo = null;
                    banChannel = null;
                    sort = null;
                    shortName = null;
                    if (cursor.getColumnIndex("vst_logo_start_time") != -1) {
                        startTime = cursor.getInt(cursor.getColumnIndex("vst_logo_start_time"));
                    }
                    if (cursor.getColumnIndex("vst_logo_end_time") != -1) {
                        endTime = cursor.getInt(cursor.getColumnIndex("vst_logo_end_time"));
                    }
                    if (cursor.getColumnIndex("vst_logo") != -1) {
                        logo = cursor.getString(cursor.getColumnIndex("vst_logo"));
                    }
                    if (cursor.getColumnIndex("vst_ban_channel") != -1) {
                        banChannel = cursor.getString(cursor.getColumnIndex("vst_ban_channel"));
                    }

                    if (cursor.getColumnIndex("vst_sort") != -1) {
                        sort = cursor.getString(cursor.getColumnIndex("vst_sort"));
                    }

                    if (cursor.getColumnIndex("vst_short_name") != -1) {
                        shortName = cursor.getString(cursor.getColumnIndex("vst_short_name"));
                    }
                    LiveType type = new LiveType("频道", id, name, shortName);
                    // Server time is converted to seconds and the logo is shown only inside the
                    // half-open window from start to end. Example: with start 100 and end 200,
                    // time 150 sets the tag and time 200 does not; when both columns are absent
                    // they stay 0, so no tag is set.
                    long time = SoManagerUtil.getServerTime() / 1000;
                    if (!TextUtils.isEmpty(logo) && time >= ((long) startTime) && time < ((long) endTime)) {
                        type.tag = logo;
                    }

                    boolean contains = false;
                    // vst_ban_channel is a comma list, and the type is dropped when the channel
                    // tag from Utils equals one entry. Example: "a,b" with tag "b" drops it; an
                    // empty tag or list drops nothing.
                    String channelTag = Utils.getUmengChannel(mContext);
                    if (!TextUtils.isEmpty(channelTag) && !TextUtils.isEmpty(banChannel)) {
                        String[] data = banChannel.split(",");
                        if (data != null && data.length > 0) {
                            for (int i = 0; i < data.length; i++) {
                                if (channelTag.equals(data[i])) {
                                    contains = true;
                                    break;
                                }
                            }
                        }
                    }

                    // vst_sort is a comma list of vids copied in order into type.vids; it is
                    // filled before the ban check, so a banned type is still built but not added.
                    if (!TextUtils.isEmpty(sort)) {
                        String[] data = sort.split(",");
                        if (data != null && data.length > 0) {
                            ArrayList<String> vids = new ArrayList<String>();
                            for (int i = 0; i < data.length; i++) {
                                vids.add(data[i]);
                            }
                            type.vids = vids;
                        }

                    }

                    if (!contains) {
                        channelTypes.add(type);
                    }
                }
                return channelTypes;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Sets mDB to null only when it was open, so a second call does nothing.
     */
    public synchronized void close() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                mDB.close();
                mDB = null;
            }
        }

    }

    /**
     * Streams the response straight onto live.db with no temporary file; exceptionMsg is not read.
     * The value passed to verifyServerTime is the device clock, so the stored delta is only the
     * gap between the two clock reads.
     */
    private synchronized boolean loadDBFile(String exceptionMsg, String path) {
        System.out.println("livedb url =" + path);
        long length = 0;
        InputStream is = null;
        OutputStream os = null;
        byte[] buf = new byte[2048];

        try {
            ResponseBody body = HttpManager.getInstance().getBody(path, null);
            if (body == null) {
                Log.d(TAG, "loadDBFile error");
                return false;
            }

            long serverTimeCode = System.currentTimeMillis();
            LogUtil.i(TAG, "serverTime = " + serverTimeCode);
            if (serverTimeCode > 0) {
                verifyServerTime(mContext, serverTimeCode);
            }

            length = body.contentLength();
            System.out.println("length =" + length);
            // Bodies of 1024 bytes or fewer, and bodies of unknown length (-1), write nothing yet
            // return true, leaving any existing file as it was.
            if (length > 1024) {

                // 判断数据流是不是被压缩过
                is = new BufferedInputStream(body.byteStream());
                // Marking two bytes lets the header be peeked and then reset, so reading starts at
                // the first byte whether the stream is wrapped for gzip or read as is.
                is.mark(2);
                byte[] header = new byte[2];
                int result = is.read(header);
                is.reset();
                if (result != -1 && Utils.isGZIPInputStream(header)) {
                    is = new GZIPInputStream(is);
                }

                os = new FileOutputStream(MainLiveDBHelper.getDBPath(mContext));
                int len;

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            }
            // 内容长度不超过1024时不写文件，同样按成功返回
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "Exception-->DB异常");
            e.printStackTrace();
            return false;
        } finally {
            Utils.closeIO(is);
            Utils.closeIO(os);
        }
    }

    /**
     * Download used by init; returns false for a null body, a failed rename or any exception, and
     * init then retries the server URL.
     */
    private synchronized boolean loadDBFile(String path) {
        long length = 0;
        InputStream is = null;
        OutputStream os = null;
        byte[] buf = new byte[2048];
        try {
            ResponseBody body = HttpManager.getInstance().getBody(path, null);
            if (body == null) {
                return false;
            }
            length = body.contentLength();
            LogUtil.i(TAG, "contentLength = " + length);
            if (length > 1024) {
                // 判断数据流是不是被压缩过
                is = new BufferedInputStream(body.byteStream());
                is.mark(2);
                byte[] header = new byte[2];
                int result = is.read(header);
                is.reset();
                if (result != -1 && Utils.isGZIPInputStream(header)) {
                    is = new GZIPInputStream(is);
                }

                // Written to a temporary file and renamed over live.db only when complete, so a
                // failure partway leaves the previous live.db in place.
                File tmp = new File(MainLiveDBHelper.getDBPath(mContext) + ".tmp");
                os = new FileOutputStream(tmp);
                int len;

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                // Closed before the rename so that all bytes are flushed to the temporary file;
                // the later closeIO in finally runs on an already closed stream.
                os.close();
                // When the rename fails, false is returned and the temporary file is left in
                // place.
                if (!tmp.renameTo(new File(MainLiveDBHelper.getDBPath(mContext)))) {
                    return false;
                }
            }
            // 内容长度不超过1024时不写文件，同样按成功返回
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "Exception-->" + e);
            e.printStackTrace();
            return false;
        } finally {
            Utils.closeIO(is);
            Utils.closeIO(os);
        }
    }

    /**
     * Runs init, which may download, then returns the vid of the first channel whose lower-cased
     * name contains the given name or is contained in it. The input is not lower-cased, so an
     * upper-case query only matches through the second test. The finally block closes the shared
     * handle, so later users of the singleton must call init again. Example: channel "News HD"
     * matches the query "news hd sports".
     */
    public static String getLiveId(Context context, String name) {
        MainLiveDBHelper helper = null;
        try {
            helper = MainLiveDBHelper.getInstance(context);
            if (helper.init()) {
                ArrayList<Channel> channels = helper.getLocalChannels();
                if (channels != null && !channels.isEmpty()) {
                    Locale locale = Locale.getDefault();
                    for (Channel channel : channels) {
                        String num = channel.name.toLowerCase(locale);
                        if (name.contains(num) || num.contains(name)) {
                            return channel.vid;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return null;
    }

    /**
     * Same flow as getLiveId, but it matches the given number exactly against typeId, the vst_num
     * column, and returns the first match.
     */
    public static String getLiveIdByNum(Context context, int name) {
        MainLiveDBHelper helper = null;
        try {
            helper = MainLiveDBHelper.getInstance(context);
            if (helper.init()) {
                ArrayList<Channel> channels = helper.getLocalChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (Channel channel : channels) {
                        if (name == channel.typeId) {
                            return channel.vid;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return null;
    }

}
