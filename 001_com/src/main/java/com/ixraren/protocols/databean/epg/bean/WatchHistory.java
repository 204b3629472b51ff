/*
 * Holds one watch-history record and moves it across Android Parcels and Java serialization. The
 * record carries ids, watched and total time, name, description, save and modify dates, and two
 * flags. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * carries no field names. cloneFormOldVersion builds a record from an object of any other class by
 * walking that class's declared field names and reading each value through a reflective getter,
 * via getFieldValue and invokeMethod.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WatchHistory implements Parcelable ,Serializable{
	/**
	 * Fixed serialization version, so serialized forms keep matching while the class changes
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private  boolean isCollectionUpdating;
    private  String epgId;
    private  String subId;
    private  int watchTime;
    private  int totalTime;
    private  String videoName;
    private  String description;
    private  String saveDate;
    private  String modifyDate;
    /**
     * Neither value constructor takes this flag, so it stays false unless setWatchCompleted or the
     * Parcel constructor sets it.
     */
    private  boolean watchCompleted = false;
    
	/**
	 * Rebuilds records through the Parcel constructor; newArray returns an array of nulls of the
	 * requested size.
	 */
	public static final Parcelable.Creator<WatchHistory> CREATOR = new Parcelable.Creator<WatchHistory>() {
		@Override
		public WatchHistory createFromParcel(Parcel source) {
			return readFromParcel(source);
		}
		@Override
		public WatchHistory[] newArray(int size) {
			return createArray(size);
		}
		public WatchHistory readFromParcel(Parcel in) {
			return new WatchHistory(in);
		}
		public WatchHistory[] createArray(int size) {
			return new WatchHistory[size];
		}
	};
	
	/**
	 * Reads in exactly the order writeToParcel writes: two strings, two ints, four strings with
	 * modifyDate before saveDate, then the two flags as bytes, where any non-zero byte means true.
	 */
	public WatchHistory(Parcel in) {
		epgId = in.readString();
		subId = in.readString();
		watchTime = in.readInt();
		totalTime = in.readInt();
		videoName = in.readString();
		description = in.readString();
		modifyDate = in.readString();
		saveDate = in.readString();
		isCollectionUpdating = in.readByte()!=0;
		watchCompleted = in.readByte()!=0;
	}

	/**
	 * Leaves subId null and both flags false.
	 */
	public WatchHistory(String epgId,String videoName,String description,int watchTime,int totalTime,String saveDate,String modifyDate) {
		this.epgId = epgId;
		this.videoName = videoName;
		this.description = description;
		this.watchTime = watchTime;
		this.totalTime = totalTime;
		this.saveDate = saveDate;
		this.modifyDate = modifyDate;
	}
    /**
     * Full value constructor used by cloneFormOldVersion; watchCompleted still starts false.
     */
    public WatchHistory(String epgId,String subId,String videoName,String description,int watchTime,int totalTime,String saveDate,String modifyDate,boolean isCollectionUpdating) {
		this.epgId = epgId;
		this.videoName = videoName;
		this.description = description;
		this.subId = subId;
		this.watchTime = watchTime;
		this.totalTime = totalTime;
		this.isCollectionUpdating = isCollectionUpdating;
		this.saveDate = saveDate;
		this.modifyDate = modifyDate;
	}
	
	public String getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public boolean isWatchCompleted() {
		return watchCompleted;
	}

	public void setWatchCompleted(boolean watchCompleted) {
		this.watchCompleted = watchCompleted;
	}
	public boolean isCollectionUpdating() {
		return isCollectionUpdating;
	}
	public void setCollectionUpdating(boolean isCollectionUpdating) {
		this.isCollectionUpdating = isCollectionUpdating;
	}
	public String getSubId() {
		return subId;
	}

	public void setSubEpgId(String subId) {
		this.subId = subId;
	}

	public String getEpgId() {
		return epgId;
	}
	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getWatchTime() {
		return watchTime;
	}
	public void setWatchTime(int watchTime) {
		this.watchTime = watchTime;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	
	@Override
	public String toString() {
		return "Task with title "+epgId+",watchTime:"+watchTime+",totalTime:"+totalTime+",saveDate:"+saveDate+",modifyDate:"+modifyDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each boolean goes out as a single byte, 1 or 0, to match the non-zero test on read. A new
	 * field must be added at the same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(epgId);
    	dest.writeString(subId);
    	dest.writeInt(watchTime);
    	dest.writeInt(totalTime);
    	dest.writeString(videoName);
    	dest.writeString(description);
    	dest.writeString(modifyDate);
    	dest.writeString(saveDate);
    	dest.writeByte((byte) (isCollectionUpdating?1:0));
		dest.writeByte((byte) (watchCompleted?1:0));
	}
	
	/**
	 * Turns a field name into a no-argument getter call: the first letter is upper-cased and "get"
	 * is prefixed, so epgId becomes getEpgId. If the class has no such public getter, the result
	 * is the empty string. The same happens when invoking the getter throws.
	 */
	private static Object invokeMethod(Object owner, String methodName, Object[] args) {
		Class<? extends Object> ownerClass = owner.getClass();
		methodName = methodName.substring(0, 1).toUpperCase()
				+ methodName.substring(1);
		Method method = null;
		try {
			method = ownerClass.getMethod("get" + methodName);
		} catch (SecurityException e) {

		} catch (NoSuchMethodException e) {
			return "";
		}
		try {
			return method.invoke(owner);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * A null getter result gives null.
	 */
	private static String getFieldValue(Object obj,String fieldName){
		Object result = invokeMethod(obj, fieldName, null);
		String value= result == null ? null : result.toString();
		return value;
	}
	
	/**
	 * Walks the fields declared directly on info's class, not inherited ones, and copies only the
	 * nine known names; other fields are only logged. The ints are parsed from the getter's string
	 * and the flag comes from Boolean.valueOf. A missing getter therefore gives "" and false for
	 * the flag, but a NumberFormatException for watchTime or totalTime. Any exception ends the
	 * loop, and fields not yet reached keep null, 0 or false.
	 */
	public static WatchHistory cloneFormOldVersion(Object info){
		Field[] fields = info.getClass().getDeclaredFields();
		String epgId=null;
		String videoName=null;
		String description=null;
		int watchTime=0;
		int totalTime=0;
		String saveDate=null;
		String modifyDate=null;
		String subId = null;
		boolean isCollectionUpdating = false;
		try {
			for(int i=0;i<fields.length;i++){
				Field field = fields[i];
				// Logging calls the getter once more, so each matched getter runs twice.
				LogUtils.d("DB--", "clone  watch history with field  "+field.getName()+",value:"+getFieldValue(info,field.getName()));
				if(field.getName().equals("description"))
					description = getFieldValue(info,field.getName());
				if(field.getName().equals("epgId")){
					epgId = getFieldValue(info,field.getName());
					LogUtils.d("DB--", "clone  watch history with field epgid "+epgId);
				}
				if(field.getName().equals("subId")){
					subId= getFieldValue(info,field.getName());
					LogUtils.d("DB--", "clone  watch history with field subId "+subId);
				}
				if(field.getName().equals("videoName")) {
					videoName=getFieldValue(info,field.getName());
					LogUtils.d("DB--", "clone  watch history with field videoname "+videoName);
				}
				if(field.getName().equals("watchTime")){
					// A null or empty getter result throws here and is caught below.
					watchTime = Integer.valueOf(getFieldValue(info,field.getName()));
					LogUtils.d("DB--", "clone  watch history with field watchtime "+watchTime);
				}
				if(field.getName().equals("totalTime")) {
					totalTime = Integer.valueOf(getFieldValue(info,field.getName()));
					LogUtils.d("DB--", "clone  watch history with field totaltime "+totalTime);
				}
				if(field.getName().equals("isCollectionUpdating")){
					isCollectionUpdating=  Boolean.valueOf(getFieldValue(info,field.getName()));
					LogUtils.d("DB--", "clone  watch history with field isCollectionUpdating "+isCollectionUpdating);
				}

				if(field.getName().equals("modifyDate")) {
					modifyDate = getFieldValue(info,field.getName());
					LogUtils.d("DB--", "clone  watch history with field modifydate "+modifyDate);
				}
				if(field.getName().equals("saveDate")) {
					saveDate=getFieldValue(info,field.getName());
					LogUtils.d("DB--", "clone  watch history with field saveDate "+saveDate);
				}
			}
		}catch(Exception e){
			// Values copied before the failure are kept.
			LogUtils.e("DB--", "can not clone watch history obj form old version with exception:"+e.toString());
		}

		// Built even after a failure, so callers still get a record, with unread values left at
		// their defaults.
		WatchHistory newVersion = new WatchHistory(epgId,subId,videoName,description,watchTime,totalTime,saveDate,modifyDate,isCollectionUpdating);
		LogUtils.d("DB--", "clone a old version watch history to new version success"+newVersion.toString());
		return newVersion;
	}
}
