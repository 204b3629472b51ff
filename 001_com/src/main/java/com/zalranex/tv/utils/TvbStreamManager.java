package com.zalranex.tv.utils;

import com.zalranex.tv.utils.other.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TvbStreamManager {
	private final static String UTF8 = "UTF-8";
	private static final String TAG = TvbStreamManager.class.getName();
	public static byte[] is2byte(InputStream is){
		byte[] buff=null;
		try{
			if(is==null){
				return null;
			}
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[]tempBuff=new byte[1024];
			int len;
			while((len=is.read(tempBuff))!=-1){
				baos.write(tempBuff, 0, len);
			}
			baos.flush();
			buff=baos.toByteArray();
			baos.close();
			is.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return buff;
	}
	public static String is2string(InputStream is,String charset){
		String retStr=null;
		try{
			if(StringUtils.isEmpty(charset)){
				charset=UTF8;
			}
			retStr=new String(is2byte(is), charset);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}
	public static InputStream byte2is(byte[]buff){
		return new ByteArrayInputStream(buff);
	}
	public static InputStream string2is(String string,String charset){
		InputStream is=null;
		try{
			if(!StringUtils.isEmpty(string)){
				if(StringUtils.isEmpty(charset)){
					charset=UTF8;
				}
				is=byte2is(string.getBytes(charset));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	@SuppressWarnings("resource")
	public static boolean is2file(InputStream is,File file){
		FileOutputStream fos=null;
		try { 
			
      		File parent=file.getParentFile();
      		if(!parent.exists()){
      			parent.mkdirs();
      		}
			fos=new FileOutputStream(file);
			 byte buff[] = new byte[1024*1024];
			for (;;) {
				int len = is.read(buff);
				if(len<=0){
					return true;
				}
				fos.write(buff, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				is.close();
				try{
					fos.flush();
					fos.close();	
				}catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
