/*
 * Buffers analytics events as JSON rows in a local SQLite table and uploads them as a
 * gzip-compressed form POST, together with a cached block of device and app fields. Callers add a
 * row with insertActionJson and can later stamp its end time and replace its payload with
 * updateActionJson, matching on the system_time key. postAnalyticData() reads up to 100 finished
 * rows, posts them, and deletes exactly those rows by key once the server replies with code 200.
 * Each database method opens and closes the database itself, and most are synchronized on the
 * singleton. A per-install uuid is kept in preferences, in a file and in system settings.
 */
package com.brivelia.dev.common.analytic;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.sp.PreferenceUtil;
import com.brivelia.dev.common.util.FileUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.StubAndroidVuid;
import com.brivelia.dev.common.util.StubLocationManger;
import com.brivelia.dev.common.util.StubTime;
import com.brivelia.dev.common.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.HardInfo;

/**
 * Single process-wide helper. Every public operation reaches the table through getWritableDatabase
 * and closes the database before returning.
 */
public class StubAnalyticsDB extends SQLiteOpenHelper {

	private static final String TAG = "StubAnalytics";
	private static final int sVERSION = 1;
	private static final String DBNAME = "stub_analytics.db";
	private static final String TABLE_NAME = "analytic";
	/**
	 * Sent to the server as the anylst_ver field of the device block.
	 */
	private static final int sANALYTICS_VERISON = 1;
	/**
	 * system_time is the primary key, so an insert made at a server time already stored moves its
	 * key forward past the stored one. end_time defaults to 0.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "( "+StubAnalyticsDB.DATA_OBJECT+" text NOT NULL, "+StubAnalyticsDB.END_TIME+"  long default 0 , "+StubAnalyticsDB.SYSTEM_TIME+"  long default 0  PRIMARY KEY );";

	/**
	 * Holds the server time at the start of getAnalyticActions and is used only to log how long
	 * the read took.
	 */
	private static long sTimeSplit;
	private static final String SESSION_LAST_USED_TIME = "sessionLastTime";
	public static final String DATA_OBJECT = "data_object";
	public static final String SYSTEM_TIME = "system_time";
	public static final String END_TIME = "end_time";

	private static StubAnalyticsDB sInstance;
	private Context mContext;
	/**
	 * In-memory parse of the stored device JSON. getDeafalutHeadMap hands out copies, so the
	 * fields added for each request never end up in this map.
	 */
	private Map<String,String> mDefaultHeadMap = null;
	
	

	/**
	 * Creates the instance lazily under the class lock. Later calls ignore ctx, and the helper
	 * keeps only the application context.
	 */
	public static StubAnalyticsDB getInstance(Context ctx) {
		if (sInstance == null) {
			synchronized (StubAnalyticsDB.class) {
				if (sInstance == null)
					sInstance = new StubAnalyticsDB(ctx);
			}
		}
		return sInstance;
	}

	private StubAnalyticsDB(Context context) {
		super(context, DBNAME, null, sVERSION);
		mContext = context.getApplicationContext();
		checkDBSize();
	}
	

	/**
	 * Counts every row and clears the whole table once there are more than 500. For example, 501
	 * rows are all deleted while 500 are kept. Errors are swallowed, and this runs once, from the
	 * constructor.
	 */
	public void checkDBSize() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			Cursor c=db.rawQuery("select * from "+TABLE_NAME,null);
			int count=c.getCount();
			LogUtil.d(TAG, "before delete = "+count);
			if(count > 500){
				db.execSQL("delete from "+ TABLE_NAME);
				LogUtil.d(TAG, "delete record");
			}
			
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Empty or null json returns false without opening the database. Otherwise true is returned
	 * only when the insert yields a row id.
	 */
	public synchronized boolean insertActionJson(long time, String json) {
		boolean result = false;
		if (!TextUtils.isEmpty(json)) {
			SQLiteDatabase db = null;
			long startTime = 0;
			try {
				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				startTime = StubTime.getServerTime(mContext);
				// Moves the key forward until it is free. With keys 1000 and 1001 stored and a
				// server time of 1000, the row gets key 1002.
				while (DatabaseUtils.queryNumEntries(db, TABLE_NAME, SYSTEM_TIME + " = ?", new String[] { startTime + "" }) > 0) {
					startTime++;
				}
				// time -1 marks a point event, so start and end both get the current server time.
				// Otherwise the caller's time becomes end_time. system_time is the server time at
				// insert, moved past any stored key, and is the key updateActionJson matches on.
				if (time == -1) {
					values.put(SYSTEM_TIME, startTime);
					values.put(END_TIME, startTime);
				} else {
					values.put(SYSTEM_TIME, startTime);
					// A time of 0, or any value up to 100, leaves the row "open".
					// getAnalyticActions skips such a row until updateActionJson gives it a
					// current end_time.
					values.put(END_TIME, time);
				}
				values.put(DATA_OBJECT, json);
				if (db.insert(TABLE_NAME, null, values) != -1) {
					result = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	public synchronized boolean insertActionJson(String json) {
		return insertActionJson(-1, json);
	}

	/**
	 * A time of 0 is rejected. Otherwise end_time becomes the current server time and data_object
	 * is replaced on the row whose system_time equals time. That row then qualifies for upload.
	 */
	public synchronized boolean updateActionJson(long time, String json) {
		boolean result = false;
		if (0 != time) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(END_TIME, StubTime.getServerTime(mContext));
				values.put(DATA_OBJECT, json);
				int update = db.update(TABLE_NAME, values, SYSTEM_TIME+" = ? ", new String[] { time + "" });
				if (update != -1) {
					result = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Reads a batch for upload. Returns null when no finished rows exist or on any error, which
	 * makes postAnalyticData() return false.
	 */
	private synchronized ActionObject getAnalyticActions() {	
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			sTimeSplit = StubTime.getServerTime(mContext);
			// The end_time > 100 filter leaves out open records. Rows come newest key first, at
			// most 100 per batch, so older rows wait for later calls.
			c = db.query(TABLE_NAME, null, END_TIME+" > 100 ", null, null, null, SYSTEM_TIME+" desc ", "100");
			if (c != null && c.getCount() > 0) {
				JSONArray array = new JSONArray();
				ArrayList<Long> primarysKeys = new ArrayList<Long>();
				ActionObject actionObject = new ActionObject();
				while (c.moveToNext()) {
					// One row that does not parse as JSON throws here, and the whole batch is
					// dropped for this call.
					JSONObject object = new JSONObject(c.getString(c.getColumnIndex(DATA_OBJECT)));
					primarysKeys.add(c.getLong(c.getColumnIndex(SYSTEM_TIME)));
					array.put(object);
				}
				actionObject.arrys = array;
				actionObject.primarysKeys = primarysKeys;
				// Returning here still runs the finally block, which ends the transaction and
				// closes the cursor and the database.
				return actionObject;
			}
			db.setTransactionSuccessful();
			Log.d(TAG, "getData time = "+(StubTime.getServerTime(mContext) - sTimeSplit));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (null != c) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * Removes every finished row whose key is at or below time.
	 */
	private synchronized boolean deleteActionJson(long time) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			int count = db.delete(TABLE_NAME, SYSTEM_TIME+" <= ? and "+END_TIME+" > 100 ", new String[] { time + "" });
			db.endTransaction();
			if (count != -1) {
				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Deletes the uploaded rows one key at a time inside a single transaction. count counts the
	 * attempts made, not the rows actually removed.
	 */
	private synchronized boolean deleteActionJson(ActionObject actionObject) {
		boolean result = false;
		if(null == actionObject){
			return result;
		}
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			int count = 0;
			long startTime = StubTime.getServerTime(mContext);
			if (null != actionObject.primarysKeys && !actionObject.primarysKeys.isEmpty()) {
				for (int j=0; j<actionObject.primarysKeys.size(); j++) {
					db.delete(TABLE_NAME, SYSTEM_TIME+" = ?", new String[] { actionObject.primarysKeys.get(j) + "" });
					count++;
				}
			}
			Log.i(TAG, "primarysKeys =" + actionObject.primarysKeys.size()+",delete Count="+count+",delete time ="+(StubTime.getServerTime(mContext) - startTime));
			db.setTransactionSuccessful();
			if (count != -1) {
				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Upload path for stored rows: read a batch, post it, and let the HTTP step delete those rows
	 * only when the server accepts them.
	 */
	public boolean postAnalyticData() {
		ActionObject actionObject = getAnalyticActions();
		if(null == actionObject){
			return false;
		}
		return postAnalyticData(actionObject.arrys,true,actionObject);
	}
	
	/**
	 * Posts a single event at once, without storing it and without deleting anything afterwards.
	 */
	public boolean postAnalyticData(JSONObject mActionJson) {
		boolean result = false;
		if(null != mActionJson){
			try{
				JSONArray arr= new JSONArray();
				arr.put(mActionJson);
				result = postAnalyticData(arr,false,null);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Builds the form fields: a copy of the cached device block plus per-request location,
	 * version, uuid and mac values. sid is the SHA-1 of mac, then uuid, then a fixed suffix.
	 */
	private boolean postAnalyticData(JSONArray arr,boolean isDelete,ActionObject actionObject){
		boolean result = false;
		try{
			Map<String,String> map = getDeafalutHeadMap();
			map.put("city_code", StubLocationManger.getCityId(mContext));
			map.put("vercode", Utils.getVersionCode(mContext)+"");
			map.put("vername", Utils.getVesionName(mContext));
			map.put("isp",  StubLocationManger.getIsp(mContext));
			map.put("ip", StubLocationManger.getIP(mContext));
			
			String uuid = getCustomUuid();
			String mac = getMacAddress();
			map.put("uuid",getCustomUuid());
			map.put("mac",mac);
			map.put("sid", getSha1(mac+uuid+"ghvghvhhg123"));
			
			result = postAnalyticData(arr.toString(),map,isDelete,actionObject);
		}catch (Throwable e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Returns the SHA-1 digest as 40 lowercase hex characters, or null for empty input or on
	 * failure.
	 */
	public static String getSha1(String str){
		String resStr = null;
		if(TextUtils.isEmpty(str)){
			return resStr;
		}
	    char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};      
        try {  
           MessageDigest mdTemp = MessageDigest.getInstance("SHA1");  
           mdTemp.update(str.getBytes("UTF-8"));  
           byte[] md = mdTemp.digest();  
           int j = md.length;  
           char buf[] = new char[j*2];  
           int k = 0;  
           for (int i = 0; i < j; i++) {  
               byte byte0 = md[i];  
               // The byte widens to an int with sign extension, and the mask keeps one nibble. For
               // example, byte -91 (0xA5) becomes 0xFFFFFFA5; shifting by 4 and masking gives 0xA,
               // which maps to 'a'. The low nibble gives '5'.
               buf[k++] = hexDigits[byte0 >>> 4 & 0xf];  
               buf[k++] = hexDigits[byte0 & 0xf];
            }
           resStr = new String(buf);
        } catch (Exception e) {
        } 
        return resStr;
	}
	
	
	/**
	 * Tries eth0, then wlan0, and falls back to an all-zero address so the sid input is never
	 * missing a mac.
	 */
	private String getMacAddress() {
		String eth0Mac = StubAndroidVuid.getEth0Mac();
		if (TextUtils.isEmpty(eth0Mac)) {
			eth0Mac = StubAndroidVuid.getWlan0Mac();
		}
		if(TextUtils.isEmpty(eth0Mac)){
			eth0Mac = "00:00:00:00:00:00";
		}
		return eth0Mac;
	}

	/**
	 * Returns false for empty data. The connect timeout is 5 seconds and the read timeout
	 * 1,200,000 ms, which is 20 minutes.
	 */
	private boolean postAnalyticData( String data,Map<String,String> fields,boolean isDelteDB,ActionObject actionObject) {
		if(TextUtils.isEmpty(data)){
			return false;
        }
        boolean bSuccess = false;
		HttpURLConnection urlConn = null;
        OutputStream writer = null;
        ByteArrayOutputStream bao = null;
        BufferedReader rd = null;
        try {
            URL httpUrl = new URL(SoManagerUtil.getStubAnalyticUrl());
            urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(1200000);
            urlConn.setRequestMethod("POST");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            urlConn.setRequestProperty("User-Agent", "kjdklsajdkasjdsdalgsg");
            urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
            
            String postData = "";
            if (null != fields) {
	            Iterator<Map.Entry<String, String>> iterator = fields.entrySet().iterator();
	            while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					// Each value is URL-encoded. The body takes the form key1=v1&key2=v2&data=...,
					// with a trailing & before data.
					postData += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"UTF-8") + "&";
				}
            }
            // The JSON payload is appended without URL encoding, and then the entire body is
            // gzipped.
            postData += "data="+data;
            writer = urlConn.getOutputStream();
            // postData is never empty at this point, so compress returns a stream rather than
            // null.
            bao = compress(postData);
			writer.write(bao.toByteArray());

            final int result_code = urlConn.getResponseCode();
			printDebugLog("result_code = "+result_code);
			printDebugLog("postData = "+postData);
            // Any 2xx or 3xx status is read as a reply. Success additionally needs the JSON body's
            // code to equal 200. A missing code reads as 0 and counts as failure, so the rows stay
            // stored.
            if (result_code >= 200 && result_code < 400) {
            	StringBuffer sb = new StringBuffer();
            	rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
            	String temp;        
            	while ((temp = rd.readLine()) != null) {
              	  	sb.append(temp);
            	}
            	printDebugLog("rect="+sb.toString());
                JSONObject obj = new JSONObject(sb.toString());                
                int vecode = obj.optInt("code");
                if (200 == vecode) {
                	// Rows are deleted only for batch uploads. A single-event post passes false
                	// and null.
                	if(isDelteDB && actionObject != null){
						boolean isDelte = deleteActionJson(actionObject);
						printDebugLog("isDelte="+isDelte);
					}
					bSuccess = true;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.d(TAG, "error");
            // Returning from the catch still runs the finally block, so the connection and streams
            // are released.
            return bSuccess;
        }finally {
            if (urlConn != null){
                urlConn.disconnect();
            }
            Utils.closeIO(writer);
            Utils.closeIO(bao);
            Utils.closeIO(rd);
        }
        return bSuccess;
    }
	
	/**
	 * Logs only in debug builds or when the channel is "test". The posted body is logged in full,
	 * identifiers included.
	 */
	private void printDebugLog(String msg) {		
		if (ComponentContext.isDebug || "test".equals(Utils.getUmengChannel(mContext))) {
			LogUtil.d(TAG,msg);
		}
	}

	/**
	 * Rebuilds the cached map whenever it is null or empty, so a failed parse is retried on the
	 * next call. Each caller gets a fresh LinkedHashMap copy.
	 */
	private synchronized Map<String,String> getDeafalutHeadMap() {
		Map<String,String> map = new LinkedHashMap<String, String>();
		if(null == mDefaultHeadMap || mDefaultHeadMap.size() <= 0){
			mDefaultHeadMap = new HashMap<String, String>();
			String deafalutHead = getDeafalutHead();
			try {
				JSONObject json = new JSONObject(deafalutHead);
				if(null != mDefaultHeadMap){
					add2Map(mDefaultHeadMap,"app_id",json);
					add2Map(mDefaultHeadMap,"device_id",json);
					add2Map(mDefaultHeadMap,"android_id",json);
					add2Map(mDefaultHeadMap,"serial_number",json);
					add2Map(mDefaultHeadMap,"wlan0_mac",json);
					add2Map(mDefaultHeadMap,"eth0_mac",json);
					add2Map(mDefaultHeadMap,"anylst_ver",json);
					add2Map(mDefaultHeadMap,"build_model",json);
					add2Map(mDefaultHeadMap,"build_CPU_ABI",json);
					add2Map(mDefaultHeadMap,"build_board",json);
					add2Map(mDefaultHeadMap,"limitMem",json);
					add2Map(mDefaultHeadMap,"largeMem",json);
					add2Map(mDefaultHeadMap,"screenWidth",json);
					add2Map(mDefaultHeadMap,"screenHeight",json);
					add2Map(mDefaultHeadMap,"dpi",json);
					add2Map(mDefaultHeadMap,"cpuName",json);
					add2Map(mDefaultHeadMap,"cpuCount",json);
					add2Map(mDefaultHeadMap,"umengChannel",json);
					// Only these keys are copied, so packageName, although stored in the JSON, is
					// not sent.
					add2Map(mDefaultHeadMap,"device_name",json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(null != mDefaultHeadMap){
			map.putAll(mDefaultHeadMap);
		}
		return map;
	}
	

	/**
	 * optString yields an empty string for a missing key, so every listed field is present even in
	 * an older stored JSON.
	 */
	private void add2Map(Map<String,String> map,String key,JSONObject json){
		try {
			map.put(key, json.optString(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the device JSON once and stores it in preferences under analytic_head_json. Later
	 * calls return the stored string. If building throws, nothing is stored and the next call
	 * tries again.
	 */
	private synchronized String getDeafalutHead(){
		String jsonObject = (String) PreferenceUtil.getString("analytic_head_json");
		if(TextUtils.isEmpty(jsonObject)){
			try {
				JSONObject json = new JSONObject();
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				int maxMem = am.getMemoryClass();
				// Memory classes are in megabytes, as ActivityManager reports them.
				int maxMem1 = am.getLargeMemoryClass();
				json.put("app_id", "1");
				json.put("device_id", StubAndroidVuid.getDeviceID(mContext));
				json.put("android_id", StubAndroidVuid.getAndroidID(mContext));
				json.put("serial_number", StubAndroidVuid.getSerialNumber());
				
				json.put("wlan0_mac", StubAndroidVuid.getWlan0Mac());
				json.put("eth0_mac", StubAndroidVuid.getEth0Mac());
				json.put("anylst_ver", sANALYTICS_VERISON+"");
				json.put("build_model", Build.MODEL);
				json.put("build_CPU_ABI", Build.CPU_ABI);
				json.put("build_board", Build.BOARD);
				json.put("packageName", mContext.getPackageName());
				json.put("limitMem", maxMem+"");
				json.put("largeMem", maxMem1+"");
				json.put("screenWidth", ScreenParameter.getScreenWidth(mContext)+"");
				json.put("screenHeight",  ScreenParameter.getScreenHeight(mContext)+"");
				json.put("dpi",  ScreenParameter.getDensityDpi(mContext)+"");
				json.put("cpuName",  HardInfo.getCpuName());
				json.put("cpuCount",  HardInfo.getCpuCores()+"");
				json.put("umengChannel",  Utils.getUmengChannel(mContext));
				// device_name is URL-encoded here and encoded again when the form body is built.
				json.put("device_name",  URLEncoder.encode(Build.MODEL.trim(),"UTF-8"));
				jsonObject = json.toString();
				PreferenceUtil.putString("analytic_head_json", jsonObject);
			} catch (Throwable e) {
				e.printStackTrace();
			} 
		}
		return jsonObject;
	}


	/**
	 * Gzips the string's bytes in the platform default charset. Closing the gzip stream writes its
	 * trailer before the buffer is returned. Returns null for null or empty input.
	 */
	public static ByteArrayOutputStream compress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		return out;
	}

	/**
	 * Looks for the uuid in this order: preferences, the external-storage file, system settings,
	 * then a new random UUID. The first value found is copied back into preferences. The file is
	 * rewritten only when FileUtil.exists reports it present.
	 */
	public static String getCustomUuid() {
		String customUuid = (String) PreferenceUtil.getString("custom_uuid");
		try {
			boolean flag = true;
			if (TextUtils.isEmpty(customUuid)) {
				File file = FileUtil.getSdCardFile(ComponentContext.getContext(), "analytic_uuid");
				if (FileUtil.exists(file)) {
					customUuid = FileUtil.readFile(file);
				}
				if (!TextUtils.isEmpty(customUuid)) {
					PreferenceUtil.putString("custom_uuid", customUuid);
					flag = false;
				}
				if(TextUtils.isEmpty(customUuid)) {
					customUuid = getUuid2System();
					if(!TextUtils.isEmpty(customUuid)) {
						if (FileUtil.exists(file)) {
							FileUtil.writeFile(customUuid, file);
						}
						PreferenceUtil.putString("custom_uuid", customUuid);
						flag = false;						
					}					
				}
				// flag stays true only when neither the file nor system settings supplied a value.
				// A new UUID is then created and written to all three stores.
				if (flag) {
					customUuid = UUID.randomUUID().toString();
					PreferenceUtil.putString("custom_uuid",customUuid);
					if (FileUtil.exists(file)) {
						FileUtil.writeFile(customUuid, file);
					}
					putUuid2System(customUuid);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return customUuid;
	}
	
	// Reads the custom uuid kept in the system settings
	public static String getUuid2System() {
		String systemUuid = null;
		try {
			// Any exception, such as one thrown on a failed settings read, is logged and turns
			// into a null return.
			systemUuid = Settings.System.getString(ComponentContext.getContext().getContentResolver(),"custom_uuid");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("zip", "getUuid2System fail");
		}
		return systemUuid;
	}

	// Stores the custom uuid in the system settings
	public static void putUuid2System(String uuid) {
		try {
			// Writing system settings needs a permission the app may lack. Failures are logged and
			// ignored.
			Settings.System.putString(ComponentContext.getContext().getContentResolver(),"custom_uuid", uuid);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("zip", "putUuid2System fail");
		}
	}
	
	/**
	 * Carries one upload batch: arrys is the JSON posted, and primarysKeys holds the system_time
	 * keys in the same order, used for the later delete.
	 */
	public class ActionObject{
		public JSONArray arrys;
		public HashMap<JSONObject,Long> jsonMaps;
		public ArrayList<Long> primarysKeys;
	}
}
