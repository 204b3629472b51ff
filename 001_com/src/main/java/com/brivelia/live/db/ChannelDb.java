/*
 * Keeps per-user channel settings in a local SQLite file, with one table each for recently watched
 * channels, favourites, hidden categories and hidden channels. The constructor opens one handle
 * that every method uses. After close() that handle is null, so getters return null or an empty
 * list and setters return false. Saves update the rows matching a key and insert only when no row
 * changed. Callers own and must close the cursors that the get methods return.
 */
package com.brivelia.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public final class ChannelDb extends SQLiteOpenHelper {
	
	private SQLiteDatabase database = null;
	
	/**
	 * Tries the helper's writable open first, which runs onCreate or onUpgrade as needed. If that
	 * throws, it opens the same file directly, which skips those callbacks.
	 */
	public ChannelDb(Context context) {
		super(context, "recode.db", null, 2);
		try{
			database = this.getWritableDatabase();
		}catch (Exception e) {
			database = SQLiteDatabase.openDatabase(context.getDatabasePath("recode.db").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	/**
	 * Runs only for a new file. The tables have no keys or unique constraints, so one row per vid
	 * or tid depends on the update-then-insert saves.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		//最近浏览
		db.execSQL("CREATE TABLE recode( vid varchar NOT NULL, name varchar NOT null , lastSource  integer default 0 , time integer default 0 );");
		
		
		//频道收藏
		db.execSQL("CREATE TABLE fav( vid varchar NOT NULL, name varchar NOT null , favorite  integer default 0 );");
		
		//隐藏分类
		db.execSQL("CREATE TABLE type_hide( tid integer default 0, name varchar NOT null , hide  integer default 0 , time integer default 0 );");
		
		//频道隐藏；
		db.execSQL("CREATE TABLE channel_hide( vid varchar NOT NULL, name varchar NOT null , tid integer default 0, hide  integer default 0 , time integer default 0 );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Only version 1 is migrated. Its recent and favourite rows are dropped, then onCreate
		// builds the current table set.
		if(oldVersion == 1){
			
			db.execSQL("DROP TABLE IF EXISTS recode");
			
			db.execSQL("DROP TABLE IF EXISTS fav");
			
			this.onCreate(db);
		}
	}

	
	public Cursor getRecords(){
		if(database != null){
			return database.query("recode", null, null, null, null, null, "time desc ");
		}
		return null;
	}
	
	public Cursor getFavorites(){
		if(database != null){
			return database.query("fav", null, null, null, null, null, null);
		}
		return null;
	}
	
	public Cursor getTypeHides(){
		if(database != null){
			return database.query("type_hide", null, null, null, null, null, null);
		}
		return null;
	}
	
	/**
	 * Returns the vids hidden within one category. On a database error it logs and returns what it
	 * has read so far, so the list is never null.
	 */
	public ArrayList<String> getHiddenChannelVids(int tid){
		ArrayList<String> hidevids = new ArrayList<String>();
		if(database != null){
			try{
				Cursor query = database.query("channel_hide", null, " tid=? and hide=1", new String[]{String.valueOf(tid)}, null, null, null);
				while(query != null && query.moveToNext()){
					hidevids.add(query.getString(query.getColumnIndex("vid")));
				}
				if(query != null){
					query.close();
				}
			}catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				
			}
		}
		return hidevids;
	}
	
	public ArrayList<LiveType> getHiddenTypes(){
		ArrayList<LiveType> hidetypes = new ArrayList<LiveType>();
		if(database != null){
			// The order clause rides on the selection string, so types come back oldest first by
			// time.
			Cursor query = database.query("type_hide", null, " hide=1 order by time ", null, null, null, null);
			while(query != null && query.moveToNext()){
				int tid = query.getInt(query.getColumnIndex("tid"));
				String name = query.getString(query.getColumnIndex("name"));
				// Rebuilt with the default origin tag and the stored name as both name and alias,
				// so it equals any type with that origin and name.
				LiveType liveType = new LiveType("频道", tid, name, name);
				liveType.hide = true;
				hidetypes.add(liveType);
			}
			if(query != null){
				query.close();
			}
		}
		return hidetypes;
	}
	
	public ArrayList<Channel> getHiddenChannels(){
		ArrayList<Channel> hidevids = new ArrayList<Channel>();
		if(database != null){
			Cursor query = database.query("channel_hide", null, " hide=1 order by time", null, null, null, null);
			while(query != null && query.moveToNext()){
				String vid = query.getString(query.getColumnIndex("vid"));
				String name = query.getString(query.getColumnIndex("name"));
				Channel c = new Channel();
				c.name = name;
				c.vid = vid;
				c.hide = true;
				c.from = "频道";
				// A vid may be hidden under several tids. Channel.equals on vid and from keeps one
				// entry per vid.
				if(!hidevids.contains(c)) hidevids.add(c);
			}
			if(query != null){
				query.close();
			}
		}
		return hidevids;
	}
	
	public boolean setFavorite(String vid , String name , boolean favolite) {
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("name", name);
			values.put("favorite", favolite ? 1 : 0);
			long result = -1;
			// update returns the number of changed rows, and only zero leads to an insert. false
			// comes back only when that insert returns -1. Example: an existing favourite gives
			// result 1 and true.
			result = database.update("fav", values, " vid=?", new String[]{vid});
			if(result <= 0){
				result = database.insert("fav", null, values);
			}
			return result != -1;
		}
		return false;
	}
	
	

	public boolean saveRecord(String vid , String name , int from  , long time){
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("name", name);
			values.put("lastSource", from);
			values.put("time", time);
			long result = -1;
			result = database.update("recode", values, " vid=?", new String[]{vid});
			if(result <= 0){
				result = database.insert("recode", null, values);
			}
			return result != -1;
		}
		return false;
	}
	
	/**
	 * Saves the hidden state of a type, inserting a row if none is updated.
	 */
	public boolean setTypeHide(int tid , String name ,  boolean hide , long time){
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("tid", tid);
			values.put("name", name);
			values.put("hide", hide ? 1 : 0);
			values.put("time", time);
			long result = -1;
			result = database.update("type_hide", values, " tid=?", new String[]{String.valueOf(tid)});
			if(result <= 0){
				result = database.insert("type_hide", null, values);
			}
			return result != -1;
		}
		return false;
	}
	
	/**
	 * Matches on vid alone, so it changes that vid's row in every category. A new row gets tid 0
	 * from the column default.
	 */
	public boolean setChannelHide(String vid , String name , boolean hide , long time){
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("name", name);
			values.put("time", time);
			values.put("hide", hide ? 1 : 0);
			long result = -1;
			result = database.update("channel_hide", values, " vid=?", new String[]{vid});
			if(result <= 0){
				result = database.insert("channel_hide", null, values);
			}
			return result != -1;
		}
		return false;
	}
	
	public boolean setChannelTypeHide(String vid, String name,int tid, boolean hide, long time) {
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("name", name);
			values.put("tid", tid);
			values.put("time", time);
			values.put("hide", hide ? 1 : 0);
			long result = -1;
			// Keyed on vid and tid together, so one channel can be hidden in one category and
			// shown in another.
			result = database.update("channel_hide", values, " vid=? and tid=?", new String[]{vid,String.valueOf(tid)});
			if(result <= 0){
				result = database.insert("channel_hide", null, values);
			}
			return result != -1;
		}
		return false;
	}
	
	/**
	 * Clears hide on every row of the vid in all categories, and inserts nothing when no row
	 * exists. The result is false in every case.
	 */
	public boolean unhideChannel(String vid, String name) {
		if(database != null){
			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("name", name);
			values.put("hide", 0);
			database.update("channel_hide", values, " vid=?", new String[]{vid});
		}
		return false;
	}
	
	
	@Override
	public void close(){
		// Nulls the handle after closing it, so no later call reuses a closed database.
		if(database != null && database.isOpen()){
			database.close();
			database = null;
		}
	}
	
}
