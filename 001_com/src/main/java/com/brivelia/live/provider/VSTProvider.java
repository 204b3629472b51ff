/*
 * Exposes a SQLite database as a content provider, mapping each URI path to a table, a view or a
 * filtered slice of a table through one shared UriMatcher. Watch history and favourites share the
 * vod_recode table and are told apart only by its type column, 0 or 1. Each write sends a change
 * notification so that cursors returned by query, which are registered on their request URI, can
 * refresh. Batch and bulk writes run inside one transaction on the helper's writable database.
 */
package com.brivelia.live.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.db.VstDbHelper;
import com.brivelia.live.diagnostics.CpuDirFilter;

import java.io.File;
import java.util.ArrayList;

public class VSTProvider extends ContentProvider{
	/**
	 * Forms the authority part of every URI constant below and of every matcher entry, so a change
	 * here moves all of them together.
	 */
	public static String authority="com.brivelia.live.provider";
	private static final UriMatcher uriMatcher;
	public static final int channelInfoUriCode=1;
	public static final Uri channelInfoUri =Uri.parse("content://"+authority+"/channel_info");
	
	public static final int channelTypeUriCode=3;
	public static final Uri channelTypeUri =Uri.parse("content://"+authority+"/channel_type");
	
	public static final int channelRecodeUriCode=4;
	public static final Uri channelRecodeUri =Uri.parse("content://"+authority+"/channel_recode");
	public static final int channelRawUriCode=100;
	
	public static final Uri channelRawUri =Uri.parse("content://"+authority+"/channel_raw");
	
	
	
	public static final int vodRecodeUriCode=6;
	public static final Uri vodRecodeUri =Uri.parse("content://"+authority+"/vod_recode");

	public static final int vodFavoriteUriCode=8;
	public static final Uri vodFavoriteUri =Uri.parse("content://"+authority+"/vod_favorite");

	public static final String vodRecodePath = "content://"+authority+"/vod_recode";
	
	public static final String vodRecodeSpecialPath = "content://" +authority + "/vod_recode/special";

	public static final String vodFavoritePath = "content://"+authority+"/vod_favorite";

	public static final int shortUriCode = 10;
	public static final int shortUriCodeSet = 11;
	public static final String appShortPath = "content://"+ authority +"/app_short";
	
	public static final int liveReserveUriCode = 12;
	public static final Uri liveReserveUri =Uri.parse("content://"+authority+"/live_reserve");
	
	static{
		// The matcher answers NO_MATCH for any URI not registered here; insert and bulkInsert rely
		// on this to reject unknown paths.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "channel_info",channelInfoUriCode);
		uriMatcher.addURI(authority, "channel_type",channelTypeUriCode);
		uriMatcher.addURI(authority, "channel_recode",channelRecodeUriCode);
		uriMatcher.addURI(authority, "channel_raw",channelRawUriCode);
		
		uriMatcher.addURI(authority, "vod_recode",vodRecodeUriCode);
		uriMatcher.addURI(authority, "vod_favorite",vodFavoriteUriCode);
		uriMatcher.addURI(authority, "app_short", shortUriCodeSet);
		uriMatcher.addURI(authority, "app_short/#", shortUriCode);
		uriMatcher.addURI(authority, "live_reserve", liveReserveUriCode);
		// Matches the vodRecodeSpecialPath constant; the bare code 13 is reused by the case in
		// query.
		uriMatcher.addURI(authority, "vod_recode/special", 13);
	}
	private VstDbHelper dbHelper;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String groupby = null;
		String order = sortOrder; 
		switch (uriMatcher.match(uri)) {
		case channelInfoUriCode:
			// Reads go through a view, while inserts and deletes that concern channel info target
			// the channel_info table through the channel_raw path.
			builder.setTables("channel_info_view");
			break;
		case channelTypeUriCode:
			builder.setTables("channel_type");
			break;
		case vodFavoriteUriCode:
			builder.setTables("vod_recode");
			// The type column keeps favourites apart from watch history; insert stores type 1 for
			// this path.
			builder.appendWhere("type  =  1");
			if(order == null){
				order = "modifytime desc ";
			}
			// Grouping by uuid returns one row per uuid; the default newest-first order applies
			// only when the caller gives none.
			groupby = "uuid";
			break;
		case vodRecodeUriCode:
			builder.setTables("vod_recode");
			builder.appendWhere("type  =  0");
			if(order == null){
				order = "modifytime desc ";
			}
			groupby = "uuid";
			break;
		case shortUriCodeSet:
			builder.setTables("app_short");
			break;
		case shortUriCode:{
			builder.setTables("app_short");
			String whereId = "app_positon = "
					+ uri.getPathSegments().get(1);
			builder.appendWhere(whereId);
			break;
		}
		case liveReserveUriCode:
			builder.setTables("live_reserve");
			break;
		case 13:
			// records only, without grouping by uuid
			builder.setTables("vod_recode");
			builder.appendWhere("type  =  0");
			if(order == null){
				order = "modifytime desc ";
			}
			break;
		default:
			LogUtil.e("Unknown URI " + uri);
			break;
		}
		Cursor cursor = builder.query(dbHelper.getReadableDatabase(),projection, selection, selectionArgs, groupby, null,
				order);
		// Registers the cursor for the requested URI, so it is told of changes sent by the write
		// methods for that URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues arg1, String arg2,
			String[] arg3) {
		LogUtil.e("do not support this opration!");
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int num = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case channelRawUriCode:
			num = db.delete("channel_info", selection, selectionArgs);
			// Reassigning uri routes the notification below to observers of channel_info, whose
			// data query reads through channel_info_view.
			uri = channelInfoUri;
			break;
		case channelTypeUriCode:
			num = db.delete("channel_type", selection, selectionArgs);
			break;
		case channelRecodeUriCode:
			num = db.delete("live_recode", selection, selectionArgs);
			uri = channelInfoUri;
			break;
		case vodRecodeUriCode:
			// The caller's selection is kept in parentheses so its own OR terms cannot escape the
			// type filter; for example "uuid=?" becomes "type = 0 AND (uuid=?)".
			String addWhereCase = selection != null ? "type = 0 AND (" + selection + ")" : "type = 0";
			num = db.delete("vod_recode", addWhereCase, selectionArgs);
			break;
		case vodFavoriteUriCode:
			String whereItem = selection != null ? "type = 1 AND (" + selection + ")" : "type = 1";
			num = db.delete("vod_recode", whereItem, selectionArgs);
			break;
		case shortUriCodeSet:
			num = db.delete("app_short", selection, selectionArgs);
			break;
		case shortUriCode: {
			// parseId reads the last path segment as a number, so app_short/5 limits the delete to
			// app_positon=5 before any caller selection is joined with AND.
			String whereId = "app_positon="
					+ ContentUris.parseId(uri);
			if (selection != null) {
				whereId = whereId + " AND (" + selection + ")";
			}

			num = db.delete("app_short", whereId, selectionArgs);
			break;
		}
		case liveReserveUriCode:
			num = db.delete("live_reserve", selection, selectionArgs);
			break;
		default:
			LogUtil.e("Unknown URI " + uri);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		if(uriMatcher.match(uri) == channelRawUriCode || uriMatcher.match(uri) == channelRecodeUriCode){
			getContext().getContentResolver().notifyChange(channelInfoUri, null);
		}
		return num;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		/* Validate the requested uri */
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			LogUtil.e("Unknown URI " + uri);
			return null;
		}
		// Works on a copy so that the keys put below do not change the caller's ContentValues.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowId = -1;

		String uuid = null;
		
		switch (uriMatcher.match(uri)) {
		case channelRawUriCode:
			rowId = db.insert("channel_info", null, values);
			break;
		case channelTypeUriCode:{
			rowId = db.insert("channel_type", null, values);
			break;
		}
		case channelRecodeUriCode:{
			// The timestamp is set here, replacing any modify_time the caller supplied.
			values.put("modify_time", System.currentTimeMillis());
			rowId = db.insert("live_recode", null, values);
			break;
		}
		case vodRecodeUriCode:
			// type and modifytime are forced here, so a caller cannot store a history row as a
			// favourite or choose its time.
			values.put("type", 0);
			values.put("modifytime", System.currentTimeMillis());
			rowId = db.insert("vod_recode", null, values);
			uuid = values.getAsString("uuid");
			break;
		case vodFavoriteUriCode:
			values.put("type", 1);
			values.put("modifytime", System.currentTimeMillis());
			rowId = db.insert("vod_recode", null, values);
			uuid = values.getAsString("uuid");
			break;
		case shortUriCodeSet:
			rowId = db.insert("app_short", null, values);
			break;
		case liveReserveUriCode:
			rowId = db.insert("live_reserve", null, values);
			break;
		// Matched paths with no case here, such as channel_info, app_short/# and
		// vod_recode/special, leave rowId at -1 and reach the failure return.
		default:
			break;
		}

		// SQLiteDatabase.insert returns -1 on failure, so only a stored row produces a result URI.
		if (rowId > 0) {
			Uri returnUri;
			if(uuid != null){
				returnUri = Uri.withAppendedPath(uri, uuid);
			}else{
				returnUri= ContentUris.withAppendedId(uri, rowId);
			}
			getContext().getContentResolver().notifyChange(returnUri, null);
			if(uriMatcher.match(uri) == channelRawUriCode || uriMatcher.match(uri) == channelRecodeUriCode){
				getContext().getContentResolver().notifyChange(channelInfoUri, null);
			}
			return returnUri;
		}
		LogUtil.e("Failed to insert row into " + uri);
		return null;

	}
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) { 
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			LogUtil.e("Unknown URI " + uri);
			return 0;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int num = 0;
		// Each insert call opens the writable database again from the same helper, so all rows
		// join this transaction and are committed together.
		db.beginTransaction();
		try {  
			for (int i = 0; i < values.length; i++) {  
				insert(uri, values[i]);  
			}  
			// The count is the array length, each element having been passed to insert, and is
			// only reached if no insert threw.
			num = values.length; 
			db.setTransactionSuccessful(); 
		} finally {  
			db.endTransaction();  
		}  

		return num;
	}
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
	@Override
	public boolean onCreate() {
		// The helper is only stored here; the database itself is opened on the first read or
		// write.
		dbHelper = VstDbHelper.getInstance(getContext());
		return true;
	}
	@Override  
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();  
		try {  
			// The base class applies each operation by calling this provider's insert, update and
			// delete, so all of them share this transaction and none is committed if one throws.
			ContentProviderResult[] results = super.applyBatch(operations); 
			db.setTransactionSuccessful();  
			return results;  
		} catch (Exception e) {  
			ThrowableExtension.printStackTrace(e);  
			// Rethrowing after endTransaction runs without setTransactionSuccessful rolls back
			// every operation of the batch.
			throw e;
		} finally {  
			db.endTransaction();  
		}  
	} 
	
	@Override
	 public void attachInfo(Context context, ProviderInfo info) {
	       // info.multiprocess must be set before super.attachInfo, which takes the provider
	       // settings from info.
	       if(getCpuCount()>1){
	            info.multiprocess = true;
	       }else{
	            info.multiprocess = false;
	       }
	       super.attachInfo(context, info);
	   }
	   /**
	    * get the cpu count
	    * @return the number of cpu entries found, or 1 if they cannot be listed
	    */
	   private static int getCpuCount(){
	       try{
	            // listFiles returns null when the directory cannot be read; the resulting
	            // exception is caught and the count falls back to 1, which makes the provider
	            // single-process.
	            return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
	       }catch(Exception e){
	    	   ThrowableExtension.printStackTrace(e);
	       }
	       return 1;
	}
}
