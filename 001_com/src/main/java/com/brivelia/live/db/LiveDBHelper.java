/*
 * Keeps a downloaded SQLite channel database in the app's private files directory and turns its
 * rows into LiveChannel and LiveType objects. init must run first. It reads the local version from
 * vst_ver and compares it with the uptime in the stub config JSON, then downloads a new file when
 * that uptime is newer or unknown. After that it opens the file, copies it to a backup, and falls
 * back to the backup when the main file cannot be opened. getLocalChannels and getChannelTypes
 * then query the shared mDB handle, and close releases it; every method touching mDB is
 * synchronized on the one instance.
 */
package com.brivelia.live.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.DbCheckUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.serverdatalib.entity.ServerConfigEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@Deprecated
public class LiveDBHelper {
	/**
	 * A single process-wide instance created lazily by getInstance; all callers share its mDB
	 * handle.
	 */
	private static LiveDBHelper sINSTANCES = null;

	private static final String TAG = LiveDBHelper.class.getSimpleName();

	/**
	 * The main and backup file names, which getDBPath resolves inside the app's private files
	 * directory.
	 */
	private static  String DB_NAME = "live.db";

	private static  String DB_BACKUP_NAME = "live_bk.db";
	
	private static final String TABLE_DATA = "vst_tvdata";
	
	private static final String TABLE_VER = "vst_ver";
	
	private static final String SQL1 = "select * from "+TABLE_VER;

	/**
	 * SQL2 and SQL4 both keep only rows with vst_status = 1. SQL4 also orders by vst_sort and is
	 * chosen only when that column exists.
	 */
	private static final String SQL2 = "select * from "+TABLE_DATA+" where vst_status =1";

	private static final String SQL3 = "select * from vst_tvitem ";
	
	private static final String SQL4 = "select * from "+TABLE_DATA+" where vst_status =1 order by vst_sort asc";
	
	private static final String FILED_VER = "vst_ver";

	private static final String FILED_VID = "vst_vid";

	private static final String FILED_TITLE = "vst_title";

	private static final String FILED_CAT = "vst_cat";

	private static final String FILED_EPGID = "vst_epgid";

	private static final String FILED_AREA = "vst_area";

	private static final String FILED_BACKID = "vst_backid";

	private static final String FILED_NUM = "vst_num";
	
	private static final String FILED_SHOW = "vst_show";
	
	private static final String FILED_URLLIST = "vst_urllist";
	
	private static final String FILED_TSURL = "vst_tsurl";
	
	private static final String FILED_QXD = "vst_qxd";

	private static final String FILED_INITIALS = "vst_initials";

	private static final String FILED_TVBACKURL = "vst_tvbackurl";
	
	private static final String FILED_HIDE_IN_ALL = "vst_hide";

	/**
	 * Separator for multi-valued columns such as vst_cat, vst_urllist and vst_tsurl.
	 */
	private static final String SPLIT = "#";

	private SQLiteDatabase mDB = null;
	
	private Context mContext;
	
	private LiveDBHelper(Context context) {
		mContext = context;
	}

	/**
	 * Uses double-checked creation under the class lock. It stores the application context, so the
	 * singleton does not keep whatever context the first caller passed.
	 */
	public static LiveDBHelper getInstance(Context context) {
		if (null == sINSTANCES) {
			synchronized (LiveDBHelper.class) {
				if (null == sINSTANCES) {
					sINSTANCES = new LiveDBHelper(context.getApplicationContext());
				}
			}
		}
		return sINSTANCES;
	}

	/**
	 * Returns true when either the main or the backup database ends up open in mDB. The network
	 * download runs while the instance lock is held, so other synchronized calls wait until init
	 * finishes.
	 */
	public synchronized boolean init() {
		LogUtil.d(TAG, "plugin-->init");

		String baseUrl = ServerConfigEntity.getInstance(mContext).getServerLive();
		LogUtil.d(TAG, "plugin-->baseUrl = " + baseUrl);

		boolean sucess = false;

		File dbfile = new File(getDBPath(mContext));
		LogUtil.d(TAG, "plugin-->dbFile = " + dbfile);
		
		// Version 1 is assumed when there is no local file or vst_ver cannot be read, so any
		// config uptime above 1 triggers a download.
		long cur = 1;
		LogUtil.d(TAG, "plugin-->dbFile.exists() = " + dbfile.exists());
		if (dbfile.exists()) {
			try {
				mDB = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
				cur = getDBVersion();
				// Closed again at once, because a download may replace the file before it is
				// reopened below.
				mDB.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String data = SoManagerUtil.getStubConfigData();
		boolean needUpdate = true;
		String url= null;
		// Example: with {"db":{"uptime":5,"url":...}}, a local version of 5 skips the download and
		// a local version of 3 fetches that url. A missing db object, uptime or url throws before
		// the comparison, which leaves needUpdate true and url null.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject dataJson = new JSONObject(data);
				JSONObject db = dataJson.optJSONObject("db");
				long upTime = db.getInt("uptime");
				url = db.getString("url");
				
				if (upTime <= cur) {
					needUpdate = false;
				}
				
				LogUtil.d(TAG, "cur = " + cur + " upTime = " + upTime + " needUpdate = " + needUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (needUpdate){
			// Without a config url, the request goes to the live server with the local version.
			// For example, baseUrl + "/list.vst?ver=3" is used when the local file is at version
			// 3.
			if (TextUtils.isEmpty(url)){
				url = baseUrl+"/list.vst?ver="+cur;
			}
			// Success is judged below by whether the file exists and opens, not by this call's
			// return value.
			loadDBFile(url);
		}
		LogUtil.d(TAG, "plugin-->dbFile.exists() = " + dbfile.exists());
		if (dbfile.exists()) {
			try {
				mDB = SQLiteDatabase.openDatabase(getDBPath(mContext), null, SQLiteDatabase.OPEN_READWRITE);
				sucess = true;
				LogUtil.d(TAG, "plugin-->sucess = " + sucess);
				// The backup is refreshed only after the main file has opened, so a file that
				// fails to open never replaces the last backup.
				updateBackUp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Also reached when there was no file and none was downloaded. If the backup is missing
		// too, openDatabase throws and init returns false.
		if (!sucess) {
			try {
				LogUtil.d(TAG, "try to load backup db");
				mDB = SQLiteDatabase.openDatabase(getDBPath(mContext, true), null, SQLiteDatabase.OPEN_READWRITE);
				sucess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.d(TAG, "plugin-->init sucess =" + sucess);
		return sucess;
	}
	
	/**
	 * Deletes any old backup, then copies the main file into it in 1 KB chunks. Exceptions are
	 * dropped, so init's result never depends on this copy.
	 */
	private void updateBackUp() {
		try {
			InputStream in = new FileInputStream(new File(getDBPath(mContext, false)));
			File bk = new File(getDBPath(mContext, true));
			if (bk.exists()){
				bk.delete();
			}
			OutputStream out = new FileOutputStream(bk);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			LogUtil.d(TAG, "update back up success");
		} catch (Exception e){
			
		}
	}

	/**
	 * Reads vst_ver from the first row of the vst_ver table, or returns 1 when the table is empty.
	 * mDB must already be open.
	 */
	private synchronized long getDBVersion(){
		long cur = 1;
		Cursor c = null;
		try {
			c = mDB.rawQuery(SQL1, null);
			if (c != null && c.moveToFirst()){
				cur = c.getLong(c.getColumnIndex(FILED_VER));
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return cur;
	}
	
	public static String getDBPath(Context ctx) {
		return getDBPath(ctx, false);
	}
	
	public static String getDBPath(Context ctx, boolean isbk) {
		return ctx.getFileStreamPath(isbk ? DB_BACKUP_NAME : DB_NAME).getAbsolutePath();
	}

	/**
	 * Needs a successful init first. Returns null only when rawQuery gives no cursor; otherwise
	 * returns the channels in query order, which is vst_sort ascending when that column exists.
	 */
	public synchronized ArrayList<LiveChannel> getLocalChannels() {
		long start = System.currentTimeMillis();
    	
		Cursor c = null;
		ArrayList<LiveChannel> channels = null;
		try {
			LogUtil.d(TAG, "plugin-->mDB = " + mDB);
			
			// 有sort字段，优先用sort字段，没有用status字段
			boolean hasSort = DbCheckUtil.checkColumnExist(mDB, TABLE_DATA, "vst_sort");
			c = mDB.rawQuery(hasSort ? SQL4 : SQL2, null);
			LogUtil.d(TAG, "cursor = " + c);
			if (c != null) {
				channels = new ArrayList<LiveChannel>();
				while (c.moveToNext()) {
					String vid = c.getString(c.getColumnIndex(FILED_VID));
					int num = c.getInt(c.getColumnIndex(FILED_NUM));
					String cat = c.getString(c.getColumnIndex(FILED_CAT));
					String title = c.getString(c.getColumnIndex(FILED_TITLE));
					int epgid = c.getInt(c.getColumnIndex(FILED_EPGID));
					int backid = c.getInt(c.getColumnIndex(FILED_BACKID));
					String area = c.getString(c.getColumnIndex(FILED_AREA));
					String qxd = c.getString(c.getColumnIndex(FILED_QXD));
					String urllist = c.getString(c.getColumnIndex(FILED_URLLIST));
					String tsurl = c.getString(c.getColumnIndex(FILED_TSURL));
					String show = c.getString(c.getColumnIndex(FILED_SHOW));
					String initials ="";
					// vst_initials, vst_tvbackurl, vst_hide and vst_epgcode are optional columns.
					// getColumnIndex returns -1 when a database lacks one, and the default set
					// above is kept.
					if(c.getColumnIndex(FILED_INITIALS) != -1){
						initials = c.getString(c.getColumnIndex(FILED_INITIALS));
					}
					String huibourl = "";
					if (c.getColumnIndex(FILED_TVBACKURL) != -1){
						huibourl = c.getString(c.getColumnIndex(FILED_TVBACKURL));
					}
					boolean isHideInAll = false;
					if (c.getColumnIndex(FILED_HIDE_IN_ALL) != -1){
						int hide = c.getInt(c.getColumnIndex(FILED_HIDE_IN_ALL));
						isHideInAll = (hide == 1) ? true : false;
					}
					String epgcode = null;
					int epgcodeIndex = c.getColumnIndex("vst_epgcode");
					if (epgcodeIndex >= 0) {
						epgcode = c.getString(epgcodeIndex);
					}
				
					
					
					LiveChannel lc = new LiveChannel();
					lc.mHuiBoUrl = huibourl;
					lc.epdcode = epgcode;
					lc.mVid = vid;
					lc.mChannelNo = num;
					lc.mInitials = initials;
					lc.from = LiveChannel.ROOT_DEFAULT;
					lc.show = show;
					lc.stubIsHideInAll = isHideInAll;
					// Each #-separated category becomes a LiveType under ROOT_DEFAULT; for
					// example, vst_cat "a#b" gives two types.
					String[] catarry = cat.split(SPLIT);
					lc.mTypes = new ArrayList<LiveType>();
					for (String s : catarry) {
						LiveType type = new LiveType(LiveChannel.ROOT_DEFAULT, s);
						lc.mTypes.add(type);
					}

					// The upper-cased first letter of the initials is added as one more type; for
					// example, initials "cctv" adds "C".
					if(!TextUtils.isEmpty(initials)){
						String firstwork = initials.substring(0,1).toUpperCase();
						LiveType zi = new LiveType(LiveChannel.ROOT_DEFAULT, firstwork);
						lc.mTypes.add(zi);
					}
					
					lc.mArea = area;
					lc.mEpgId = 1 == epgid ? true : false;
					lc.mHuiBo = 1 == backid ? true : false;
					lc.mName = title;					
					// An empty vst_urllist still yields a one-element array holding an empty
					// string, while an empty vst_tsurl leaves mTSSources null.
					lc.mLiveSources = urllist.split(SPLIT);
					if (!TextUtils.isEmpty(tsurl)) {
						lc.mTSSources = tsurl.split(SPLIT);
					} else {
						lc.mTSSources = null;
					}
					lc.mQxd = qxd;
					channels.add(lc);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		long end = System.currentTimeMillis();
		System.out.println("getLocalChannels" + (end -start));
		return channels;
	}

	/**
	 * Reads every vst_tvitem row into a ROOT_DEFAULT LiveType built from vst_id and vst_name, in
	 * table order. Returns null only when rawQuery gives no cursor.
	 */
	public synchronized ArrayList<LiveType> getChannelTypes() {
		Cursor c = null;
		ArrayList<LiveType> types = null;
		try {
			c = mDB.rawQuery(SQL3, null);
			if (c != null) {
				types = new ArrayList<LiveType>();
				while (c.moveToNext()) {
					int _id = c.getInt(c.getColumnIndex("vst_id"));
					String name = c.getString(c.getColumnIndex("vst_name"));
					LiveType type = new LiveType(LiveChannel.ROOT_DEFAULT, _id, name);
					types.add(type);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return types;
	}

	/**
	 * Nulling mDB makes a second close do nothing; queries need a new init afterwards.
	 */
	public synchronized void close() {
		if (mDB != null && mDB.isOpen()){
			mDB.close();
			mDB = null;
		}
	}

	/**
	 * Writes the body straight over the main file. It reports true even when the body was 1 KB or
	 * less and nothing was written.
	 */
	private synchronized boolean loadDBFile(String path, String url) {
		boolean flag = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			System.out.println("livedb url =" + url);
			URL conURL = new URL(url);
			conn = (HttpURLConnection) conURL.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();

			// getDate returns 0 when the response has no Date header, so the clock offset is
			// stored only when the server sent one.
			long t = conn.getDate();
			LogUtil.d(TAG, "serverTime = " + t);
			if (t > 0){
				verifyServerTime(mContext, t);
			}
			
			long length = conn.getContentLength();
			System.out.println("length =" + length);
			if (length > 1024) {
				byte[] bytes = new byte[2048];
				int len = -1;
				is = new BufferedInputStream(conn.getInputStream());
				//如果文件是压缩格式那么进行解压缩
				is.mark(2);
				byte[] header = new byte[2];
				int result = is.read(header);
				is.reset();
				if ((result != -1) && Utils.isGZIPInputStream(header)) {
					is = new GZIPInputStream(is);
				}
				
				os = new FileOutputStream(getDBPath(mContext));
				while ((len = is.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
			}
			flag = true;
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception-->DB异常");
			e.printStackTrace();
		} finally {
			Utils.closeIO(is);
			Utils.closeIO(os);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return flag;
	}

	/**
	 * The download init uses. Only status 200 goes on. A body of 1024 bytes or less, or of unknown
	 * length (reported as a negative number), is skipped but still counts as success.
	 */
	private synchronized boolean loadDBFile(String url) {
		boolean flag = false;
		InputStream is = null;
		OutputStream os = null;
		try {
			 HttpGet request = new HttpGet(url);
		      
		     DefaultHttpClient client = new DefaultHttpClient();
		     client.getParams().setParameter("http.connection.timeout", 3000);
		     client.getParams().setParameter("http.socket.timeout", 3000);
		      
		     HttpResponse response = client.execute(request);
		      
		     int code = response.getStatusLine().getStatusCode();
		     if (code != 200) {
		    	 return flag = false;
		     }
		      
		     HttpEntity entity = response.getEntity();
		     long length = entity.getContentLength();  
		     LogUtil.d(TAG, "contentLength = " + length);
		     
		     if (length > 1024) {
					byte[] bytes = new byte[2048];
					int len = -1;
					is = new BufferedInputStream(entity.getContent());
					//如果文件是压缩格式那么进行解压缩
					is.mark(2);
					byte[] header = new byte[2];
					int result = is.read(header);
					is.reset();
					if ((result != -1) && Utils.isGZIPInputStream(header)) {
						is = new GZIPInputStream(is);
					}
					
					// The body is written to live.db.tmp and closed, and only then renamed onto
					// live.db. An exception during the copy therefore leaves the existing live.db
					// untouched.
					File tmp = new File(getDBPath(mContext) + ".tmp");
					os = new FileOutputStream(tmp);
					while ((len = is.read(bytes)) != -1) {
						os.write(bytes, 0, len);
					}
					os.close();
					// A failed rename returns false and leaves the temporary file on disk.
					if (!tmp.renameTo(new File(getDBPath(mContext)))) {
						return flag;
					}
				}
		     flag = true;
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception-->" + e + "");
			e.printStackTrace();
		} finally {
			Utils.closeIO(is);
			Utils.closeIO(os);
		}
		return flag;
	}
	
	/**
	 * Stores serverTime minus local time as deltaTime in the "extra" preferences. For example, a
	 * server clock 10,000 ms ahead saves 10000, and a server clock behind saves a negative value.
	 */
	public static void verifyServerTime(Context ctx, long serverTime) {
		long loacl = System.currentTimeMillis();
		long delats = serverTime - loacl;
		SharedPreferences sp = Utils.getSharedPreferences(ctx, "extra");
		sp.edit().putLong("deltaTime", delats).commit();
	}
}
