/*
 * Reads and writes settings through static methods backed by one private SharedPreferences file
 * named SP_NAME; KEY lists the key names. Each call stores its Context in a static field before
 * SPHolder is reached. SPHolder builds the preferences once, when that class first initializes, so
 * the first call's context opens the file and later contexts do not change it. Writes use commit.
 */
package com.zalranex.tvs.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置参数
 */
public class ADConfig {
	private static final String SP_NAME = "BLACK_CONGIF";
	/**
	 * Only SPHolder's initializer reads this field, so assignments after the first access have no
	 * effect.
	 */
	private static Context context;
	public static class KEY{
		public static final String STRING_MEDIA_APPKEY="media_appKey";
		public static final  String STRING_MEDIA_UUID="media_uuid";
		public static final  String INT_MEDIA_SLEEPSECONDS="mediasleep";
		public static final  String LONG_MEDIA_WAKETIME="mediawaketime";
		public static final String STRING_MEDIA_INITBACKDATA="media_initBackData";
		public static final String STRING_INITBACKDATA="initBackData";
		public static final String INT_SCREENHEIGHT="screenHeight";
		public static final String INT_SCREENWIDTH="screenWidth";
		public static final String INT_INTERVAL="interval";
		public static final String INT_CINTERVAL="cInterval";
		public static final String STRING_UUID="uuid";
		public static final String INT_ISCLOSE="isClose";
		public static final String STRING_APPKEY = "appkey";
	}
	/**
	 * A missing key gives ""; for the same case getInt and getLong give -1 and getBoolean gives
	 * false.
	 */
	public static String getString(Context context,String key){
		String value=getSP(context).getString(key, "");
		return value;
	}
	public static int getInt(Context context,String key){
		int value=getSP(context).getInt(key, -1);
		return value;
	}
	public static long getLong(Context context,String key){
		long value=getSP(context).getLong(key, -1);
		return value;
	}
		
	public static boolean getBoolean(Context context,String key){
		boolean value=getSP(context).getBoolean(key, false);
		return value;
	}
	public static void putValue(Context context,String key,String value){
		SharedPreferences sp=getSP(context);
		// commit writes on the calling thread and returns whether it succeeded, and that result is
		// discarded here.
		sp.edit().putString(key, value).commit();
	}
	public static void putValue(Context context,String key,int value){
		SharedPreferences sp=getSP(context);
		sp.edit().putInt(key, value).commit();
	}	
	public static void putValue(Context context,String key,long value){
		SharedPreferences sp=getSP(context);
		sp.edit().putLong(key, value).commit();
	}			
	public static void putValue(Context context,String key,boolean value){
		SharedPreferences sp=getSP(context);
		sp.edit().putBoolean(key, value).commit();
	}
	private static SharedPreferences getSP(Context context){	
		// Must be assigned before SPHolder is first touched, or its initializer would read a null
		// context.
		ADConfig.context=context;
		return SPHolder.getSP();
	}
	/**
	 * Holder idiom: the JVM runs sp's initializer once, under class-initialization locking, on
	 * first access.
	 */
	public static class SPHolder{
		public static final SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		public static SharedPreferences getSP(){
			return sp;
		}
	}
	/**
	 * Lets the caller choose the default, while the two-argument getInt returns -1 for a missing
	 * key.
	 */
	public static int getInt(Context context, String key,int defaultValue) {
		SharedPreferences sp=getSP(context);
		return sp.getInt(key, defaultValue);
	}

}
