package com.zalranex.tv.utils;

import android.annotation.SuppressLint;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JsonUtil {
	/**
	 * 插入Object类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value Object类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,Object value, JSONObject json){
		// A null value is skipped rather than stored, so any existing entry under key is kept.
		if(json==null || key==null || key.isEmpty() || value==null)
			return;
		// Failures such as a non-finite number are dropped silently, leaving json unchanged.
		try {
			json.put(key, value);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 插入int类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value int类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,int value, JSONObject json){
		// The primitive overloads cannot receive null, so only json and key are checked.
		if(json==null || key==null || key.isEmpty())
			return;
		
		try {
			json.put(key, value);
		} catch (Exception e) {
		
		}
	}
	
	
	/**
	 * 插入boolean类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value boolean类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,boolean value, JSONObject json){
		if(json==null || key==null || key.isEmpty())
			return;
		
		try {
			json.put(key, value);
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * 插入long类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value long类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,long value, JSONObject json){
		if(json==null || key==null || key.isEmpty())
			return;
		
		try {
			json.put(key, value);
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * 插入double类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value double类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,double value, JSONObject json){
		if(json==null || key==null || key.isEmpty())
			return;
		
		try {
			// A NaN or infinite value throws in JSONObject.put. It is caught, so the key is left
			// as it was.
			json.put(key, value);
		} catch (Exception e) {
		
		}
	}
	
	
	/**
	 * 插入 String 类型的元素。
	 * @param key 为JSONObject的获取key。
	 * @param value String类型的元素。
	 * @param json 被添加元素的JSONObject对象。
	 */
	public static void put(String key,String value, JSONObject json){
		if(json==null || key==null || key.isEmpty() || value==null)
			return;
		
		try {
			json.put(key, value);
		} catch (Exception e) {
		
		}
	}
	
	
	/**
	 * 插入一组KV。
	 * @param map 包含一组KV。
	 * @param json 被插入对象。
	 */
	public static void put(Map<String, Object> map,JSONObject json){
		if(json==null || map==null || map.size()<=0)
			return;
		
		for(String key:map.keySet()){
			// Each entry goes through the Object overload, so null values and empty or null keys
			// are skipped.
			put(key, map.get(key), json);
		}
	}
	
	
	/** 获取JSON元素内容 */
	public static Object get(String key,JSONObject json){
		if(json==null)
			return null;
		return json.opt(key);
		
	}
	
	/** 获取JSONObject 对象*/
	public static JSONObject getJSONObject(String key,JSONObject json){
		if(json==null)
			return null;
		return json.optJSONObject(key);
	}
	
	/** 获取JSONArray 对象  */
	public static JSONArray getJSONArray(String key,JSONObject json){
		if(json==null)
			return null;
		return json.optJSONArray(key);
	}
	
	
	/** 从JSONObject 中获取int */
	public static int getInt(String key,JSONObject json,int defaultVal){
		if(json==null)
			return defaultVal;
		// A missing key or a value that cannot be read as an int yields defaultVal.
		return json.optInt(key, defaultVal);
	}
	
	/** 从JSONObject 中获取string */
	public static String getString(String key,JSONObject json,String defaultVal){
		if(json==null)
			return defaultVal;
		return json.optString(key, defaultVal);
	}
	
	/** 从JSONObject 中获取string */
	public static String getString(String key, JSONObject json) {
		// Callers get "" rather than null for a missing key or a null json.
		return getString(key, json, "");
	}
	
	
	/** 从JSONObject 中获取int */
	public static int getInt(String key, JSONObject json) {
		return getInt(key, json, 0);
	}
	
	
	/** 从JSONObject 中获取long */
	public static long getLong(String key, JSONObject json,long defaultValue) {
		if(json==null)
			return defaultValue;
		
		return json.optLong(key, defaultValue);
	}
	
	
	/** 从JSONObject 中获取long */
	public static long getLong(String key, JSONObject json) {
		return getLong(key, json,0l);
	}
	
	
	/** 从JSONObject 中获取double */
	public static double getDouble(String key, JSONObject json,double defaultValue) {
		if(json==null)
			return defaultValue;
		return json.optDouble(key, defaultValue);
	}
	
	
	/** 从JSONObject 中获取double */
	public static double getDouble(String key, JSONObject json) {
		return getDouble(key, json, 0.0);
	}
	
	/** 从JSONObject 中获取boolean */
	public static boolean getBoolean(String key, JSONObject json,boolean defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		return json.optBoolean(key, defaultValue);
	}
	
	
	/** 从JSONObject 中获取boolean */
	public static boolean getBoolean(String key, JSONObject json) {
		return getBoolean(key, json,false);
	}
	

	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,Object value,JSONArray array){
		// A null value is skipped; the primitive array overloads have no such check.
		if(value==null || array==null)
			return;
		
		// This sets or appends; it does not insert. With length 3, index 1 replaces element 1,
		// while index 3 or -1 appends at position 3.
		if(index<0 || index>=array.length()){
			array.put(value);
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	
	
	/**
	 * 从标尾部插入元素
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(Object value,JSONArray array){
		// -1 is always out of range, so this always appends.
		put(-1, value, array);
	}
	
	
	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,int value,JSONArray array){
		if(array==null)
			return;
		if(index<0 || index>=array.length()){
			array.put(value);
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	

	
	/**
	 * 从标尾部插入元素
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int value,JSONArray array){
		put(-1, value, array);
	}
	
	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,boolean value,JSONArray array){
		if(array==null)
			return;
		if(index<0 || index>=array.length()){
			array.put(value);
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	
	/**
	 * 从标尾部插入元素
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(boolean value,JSONArray array){
		put(-1, value, array);
	}
	
	
	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,long value,JSONArray array){
		if(array==null)
			return;
		if(index<0 || index>=array.length()){
			array.put(value);
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	
	/**
	 * 从标尾部插入元素
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(long value,JSONArray array){
		put(-1, value, array);
	}

	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,double value,JSONArray array){
		if(array==null)
			return;
		if(index<0 || index>=array.length()){
			// A NaN or infinite double makes JSONArray.put throw. Both branches catch this, so
			// nothing is added.
			try {
				array.put(value);
			} catch (Exception e) {
			}
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	
	
	/**
	 * 向JSONArray插入元素
	 * @param index JSONArray 的索引号
	 * @param value 需要插入值 
	 * @param array 被插入对象
	 */
	public static void put(int index,String value,JSONArray array){
		if(array==null || value==null)
			return;
		// Unlike the other array overloads, index equal to length goes to put(index, value), which
		// also adds at the end.
		if(index<0 || index>array.length()){
			array.put(value);
		}else{
			try {
				array.put(index, value);
			} catch (Exception e) {
			}
		}
			
	}
	
	
	
	/**
	 * 插入多个元素。
	 * @param list 多个元素集合。
	 * @param array 	被插入元素的array对象。
	 */
	public static void put(List<Object> list,JSONArray array){
		if(array==null ||  list==null || list.size()<=0)
			return;
		for(Object item:list){
			// Items are appended in list order through the Object overload, so null items are
			// dropped.
			put(-1, item, array);
		}
	}
	
	
	
	/** 获取JSONArray元素内容 */
	public static Object get(int index,JSONArray array){
		// The range check returns null before opt is reached for a negative or too-large index.
		if(array==null || index<0 || index>=array.length())
			return null;
		return array.opt(index);
		
	}
	
	/** 获取JSONObject 对象*/
	public static JSONObject getJSONObject(int index,JSONArray array){
		if(array==null || index<0 || index>=array.length())
			return null;
		return array.optJSONObject(index);
	}
	
	/** 获取JSONArray 对象  */
	public static JSONArray getJSONArray(int index,JSONArray array){
		if(array==null || index<0 || index>=array.length())
			return null;
		return array.optJSONArray(index);
	}
	
	
	/** 从JSONArray 中获取int */
	public static int getInt(int index,JSONArray array,int defaultVal){
		// An out-of-range index or a null array returns defaultVal instead of throwing.
		if(array==null || index<0 || index>=array.length())
			return defaultVal;
		return array.optInt(index, defaultVal);
	}
	
	
	/** 从JSONArray 中获取int */
	public static int getInt(int index,JSONArray array){
		return getInt(index, array, 0);
	}
	
	
	/** 从JSONArray 中获取string */
	public static String getString(int index,JSONArray array,String defaultVal){
		if(array==null || index<0 || index>=array.length())
			return defaultVal;
		return array.optString(index, defaultVal);
	}
	
	/** 从JSONArray 中获取string */
	public static String getString(int index,JSONArray array) {
		return getString(index, array, "");
	}
	
	
	/** 从JSONArray 中获取long */
	public static long getLong(int index,JSONArray array,long defaultValue){
		if(array==null || index<0 || index>=array.length())
			return defaultValue;
		return array.optLong(index, defaultValue);
	}
		
		
	/** 从JSONArray 中获取long */
	public static long getLong(int index,JSONArray array){
		return getLong(index, array, 0l);
	}
	
	
	/** 从JSONArray 中获取double */
	public static double getDouble(int index,JSONArray array,double defaultValue){
		if(array==null || index<0 || index>=array.length())
			return defaultValue;
		return array.optDouble(index, defaultValue);
	}
	
	
	/** 从JSONArray 中获取double */
	public static double getDouble(int index,JSONArray array){
		return getDouble(index, array, 0.0);
	}
	
	
	
	/** 从JSONArray 中获取boolean */
	public static boolean getBoolean(int index,JSONArray array,boolean defaultValue){
		if(array==null || index<0 || index>=array.length())
			return defaultValue;
		return array.optBoolean(index, defaultValue);
	}
	
	
	/** 从JSONArray 中获取boolean */
	public static boolean getBoolean(int index,JSONArray array){
		return getBoolean(index, array, false);
	}
	
}
