/*
 * Singleton that records app events as timestamped lines in per-file-name queues and appends them
 * to log files in batches on background threads. The public init must run first: it resolves the
 * log directories and then calls the private init, which creates the time format and sets inited;
 * until then invokeMethod ignores everything. Each invoke method builds a line and hands it to
 * writeString, whose pool task enters the synchronized doFileTask to enqueue it. Once a queue
 * reaches its threshold and that file name has no active writer, doFileTask starts a LogFileWriter
 * thread, which drains the queue into the file and trims the file past MAX_SIZE. flush forces a
 * write for every non-empty queue.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixraren.protocols.DataConfig;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本类提供应用运行状态日志相关记录方法
 *
 */

public class ApplogManager {

	public static final int ACTION_APPSTART = 1;
	public static final int ACTION_APP_START_OK = 2;
	/**
	 * Derived from ACTION_APPSTART, so the codes run 1 to 9; invokeMethod has no case for 6
	 * (ACTION_DOWNLOAD_ERROR) or 7 (ACTION_PLAYER), so those reach the empty default.
	 */
	public static final int ACTION_LOGIN = ACTION_APPSTART + 2;
	public static final int ACTION_LOGOUT = ACTION_APPSTART + 3;
	public static final int ACTION_HTTP_REQUEST = ACTION_APPSTART + 4;
	public static final int ACTION_DOWNLOAD_ERROR = ACTION_APPSTART + 5;
	public static final int ACTION_PLAYER = ACTION_APPSTART + 6;
	public static final int ACTION_LOGCAT = ACTION_APPSTART + 7;
	public static final int ACTION_CRASH = ACTION_APPSTART + 8;

	private static final String TAG = "AppLogMgr";
	/**
	 * 4096 * 1024 = 4,194,304 bytes; a file longer than this after a write is cut back to about
	 * its last 4,194,304 bytes.
	 */
	private static final int MAX_SIZE =	4096 * 1024;
	public static final String TAG_BASE = "[BASE_INFO]";
	public static final String TAG_PASSPORT = "[PASSPORT_INFO]";
	public static final String TAG_HTTP = "[HTTP_INFO]";
	public static final String TAG_DOWNLOAD = "[DOWNLOAD_INFO]";
	public static final String TAG_PLAY = "[PLAY_INFO]";
	public static final String TAG_LOGCAT = "[LOG]";
	public static final String TAG_START = "[START_INFO]";
	public static final String TAG_CRASH = "[LOGCAT_CRASH]";



	/**
	 * Added as the first entry of each newly created queue, and written at offset 0 by shrinkFile.
	 */
	private static String baseInfo;

	public String APP_LOG_DIR ;
	private String APP_BASE_DIR ;
	public String APP_CARSH_DIR ;
	public String APP_PLAYER_DIR;

	/**
	 * Set only by the private init, after the directories are resolved; invokeMethod checks it.
	 */
	private boolean inited;

	/**
	 * When true, the log, crash and player directories are all the base directory itself.
	 */
	public boolean mIsLogPathRooted;

	private static ApplogManager instance;
	/**
	 * Runs LogWriteTask; the pool threads all contend for the doFileTask lock.
	 */
	private static ExecutorService logThreadPool = Executors.newFixedThreadPool(10);

	/**
	 * Keyed by file name only, so one queue and one writer flag serve that name whatever its
	 * directory.
	 */
	ConcurrentHashMap<String,ConcurrentLinkedQueue<String>> listDataToWrite=new ConcurrentHashMap<String, ConcurrentLinkedQueue<String>>();

	/**
	 * A key is present while a LogFileWriter for that file name is running; doFileTask starts no
	 * second writer for it.
	 */
	private volatile Hashtable<String,Boolean> writingFileList=new Hashtable<String, Boolean>();

	public boolean init ;

	private SimpleDateFormat format;

	private ApplogManager(){
	}

    /**
     * Example without a rooted path: base "/s/app" gives log "/s/app/log", crash
     * "/s/app/log/crash" and player "/s/app/log/player".
     */
    public void init(String appLogPath,boolean isLogPathRooted, boolean autoClear,Context context, boolean hasSDCard,String baseInfo){
		init = true;
    	ApplogManager.baseInfo = baseInfo;

    	mIsLogPathRooted = isLogPathRooted;

		if(TextUtils.isEmpty(appLogPath)) {
			APP_BASE_DIR = getDirPath(context,hasSDCard);
		} else {
			APP_BASE_DIR = appLogPath;
		}

		FileUtil.getInstance().init(context);

		if(mIsLogPathRooted) {
			LogUtils.d("APP--", "app base dir:" + APP_BASE_DIR);
			APP_LOG_DIR = APP_BASE_DIR;

			LogUtils.d("APP--","app log dir"+APP_LOG_DIR);
			APP_CARSH_DIR = APP_BASE_DIR;
			LogUtils.d("APP--","app crash dir"+APP_CARSH_DIR);

			APP_PLAYER_DIR = APP_BASE_DIR;
			LogUtils.d("APP--","app player dir"+APP_PLAYER_DIR);

		} else {
			LogUtils.d("APP--", "app base dir:" + APP_BASE_DIR);
			APP_LOG_DIR = APP_BASE_DIR + File.separator + "log";

			LogUtils.d("APP--","app log dir"+APP_LOG_DIR);
			APP_CARSH_DIR = APP_LOG_DIR + File.separator + "crash";
			LogUtils.d("APP--","app crash dir"+APP_CARSH_DIR);

			APP_PLAYER_DIR = APP_LOG_DIR + File.separator + "player";
			LogUtils.d("APP--","app player dir"+APP_PLAYER_DIR);

		}

		// Only from here on are the time format and inited set, so nothing is logged before this
		// call.
		init(context, APP_PLAYER_DIR, autoClear);

	}

	/**
	 * Appends the last package-name segment to the storage path: "com.example.app" gives storage +
	 * "/app"; a name with no dot gives the bare storage path.
	 */
	private static String getDirPath(Context context,boolean hasSDCard) {
		String pkgName = context.getPackageName();
		int n = pkgName.lastIndexOf(".");
		if (n >= 0) {
			String name = pkgName.substring(n+1);
			LogUtils.d("APP--","==init app dir path with packagename:"+name);
			if (name != null) {
				name = FileUtil.getAvailableStroagePath(context, hasSDCard) + File.separator + name;
				return name;
			}
		}
		return FileUtil.getAvailableStroagePath(context, hasSDCard);
	}

	/**
	 * Lazily creates the single instance under a class lock, checked again inside the lock.
	 */
	public static ApplogManager getInstance() {
		if (instance == null) {
			synchronized (ApplogManager.class) {
				if (instance == null) {
					instance = new ApplogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据动作类型分发日志记录，未初始化时忽略
	 */
	public void invokeMethod(int method, String param1, String param2){
		if(!inited){
			return;
		}
		switch (method){
			case ACTION_APPSTART:
				invokeAppStart();
				break;
			case ACTION_APP_START_OK:
				invokeAppStartEnd();
				break;
			case ACTION_LOGIN:
				invokeLogin();
				break;
			case ACTION_LOGOUT:
				invokeLogout();
				break;
			case ACTION_HTTP_REQUEST:
				invokeHttpRequest(param1);
				break;
			case ACTION_LOGCAT:
				invokeLogcat(param1, param2);
				break;
			case ACTION_CRASH:
				invokeCrash(param1);
				break;
			default:

				break;
		}
	}
	private String init(Context ctx, String appLogPath, boolean autoClear) {
		format = new SimpleDateFormat("MM-dd HH:mm:ss");

		// Falls back to the app cache directory when no path is given.
		if (appLogPath == null || appLogPath.isEmpty()) {
			appLogPath = ctx.getCacheDir().getAbsolutePath();
		}
		// Each entry is taken off its file's queue as it is written and the in-writing flag is
		// cleared even if writing failed; entries not yet taken stay queued. Only the path's own directory
		// is deleted by autoClear. With a rooted log path this is the whole base directory.
		File f = new File(appLogPath);
		if (f.exists() && autoClear) {
			FileUtil.deleteFile(f);
		}
		inited=true;
		return appLogPath;
	}


	/**
	 * Lines read "[time]  message [LOG]action" (two spaces, since the time tag already ends in
	 * one); a null or empty message records nothing.
	 */
	private void invokeLogcat(String action,String message) {
		if(!TextUtils.isEmpty(message))
			writeString(getTimeTag()+" "+message+" "+TAG_LOGCAT+action, APP_PLAYER_DIR,
				"all.txt");
	}

	private void invokeCrash(String logcat) {
		writeString(getTimeTag()+TAG_CRASH+logcat,APP_CARSH_DIR, "crash.txt");


	}


	/**
	 *
	 * @param content
	 * @param targetDir 文件目录路径
	 * @param fileName  日志文件名称
	 * @param TRIGGER_SIZE 将listDataToWrite中对应文件的数据写入到具体文件的触发器，当listDataToWrite中对应文件卡数据达到n条时
	 * 					  则将该listDataToWrite中对应文件的数据写入到fileName指定的具体文件fileName
	 *
	 */


	final synchronized void doFileTask(String content,String targetDir,String fileName,int TRIGGER_SIZE){
		// A new queue starts with baseInfo, so the first batch for a file name holds one entry
		// fewer of content than the threshold; the queue is never removed afterwards.
		if(listDataToWrite.get(fileName)==null){
			listDataToWrite.put(fileName, new ConcurrentLinkedQueue<String>());
			listDataToWrite.get(fileName).add(baseInfo);
		}
		listDataToWrite.get(fileName).add(content);

		// A threshold of 0, as flush passes, always meets the size test; if a writer is active,
		// entries stay queued until a later call or flush.
		if( writingFileList.get(fileName)==null && listDataToWrite.get(fileName).size()>=TRIGGER_SIZE){
			Log.d(TAG, fileName+" is not in writing,going to write");
			writingFileList.put(fileName, true);

			File dir = new File(targetDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File destFile;
				destFile = new File(targetDir, fileName);

			if (!destFile.exists()) {
				try {
					destFile.createNewFile();
					// Readable and writable by all users, not only the owner.
					destFile.setReadable(true, false);
					destFile.setWritable(true, false);

				} catch (IOException e) {
					Log.e(TAG, "----create logfile Exception " + fileName);
					// With the flag removed no writer starts below, and a later call will retry
					// creating the file.
					writingFileList.remove(fileName);
				}
			}

			// The flag is still present only if the file existed or was created.
			if(writingFileList.get(fileName)!=null){
				// A new thread per batch, separate from the pool; the writer gets the shared map
				// and flag table.
				new Thread(new LogFileWriter(destFile,listDataToWrite,writingFileList)).start();
			}

		}
	}


	/**
	 * 写日志
	 *
	 * @param content  要写的日志
	 */

	private class LogWriteTask implements Runnable {
		String content,dirPath,fileName;
		int threshold;
		public LogWriteTask(String str,String path,String name,int i){

			content = str;
			dirPath = path;
			fileName = name;
			threshold=i;

		}
		@Override
		public void run() {
			// Runs doFileTask under the singleton's lock, so enqueueing and the trigger check
			// never interleave.
			doFileTask(content,dirPath,fileName,threshold);
		}

	}


	/**
	 * As ten pool threads race for the lock, lines submitted close together may be queued out of
	 * order.
	 */
	private void writeString(String content,String dirPath,String fileName) {

		logThreadPool.execute(new LogWriteTask(content,dirPath,fileName,DataConfig.LOG_CACHE_COUNT));

	}

	/**
	 * For each non-empty queue, adds a marker line and calls doFileTask with threshold 0 and
	 * APP_PLAYER_DIR as the directory, forcing a write unless one is already running.
	 */
	public void flush() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(listDataToWrite!=null && listDataToWrite.size()>0) {
					LogUtils.d("PLAYER--", " flush all logs with tid:" + Thread.currentThread().getId());
					Log.d(TAG, " flush all logs with tid:" + Thread.currentThread().getId());
					for (String S : listDataToWrite.keySet()) {
						if (listDataToWrite.get(S).size() > 0) {
							Log.d(TAG, " flush file:" + S);
							doFileTask("-------flush-----------------", APP_PLAYER_DIR, S, 0);
						}
					}
				}
			}
		}).start();


	}



	/**
	 * One-shot task: run clears logFile at the end, so an instance cannot run twice.
	 */
	private static class LogFileWriter implements Runnable{
		private File logFile;
		ConcurrentHashMap<String,ConcurrentLinkedQueue<String>> listDataToWrite;
		private Hashtable<String,Boolean> writingFiles;


		public LogFileWriter(File file,ConcurrentHashMap<String,ConcurrentLinkedQueue<String>> listData,Hashtable<String,Boolean> inWritingFiles) {
			this.logFile = file;
			this.listDataToWrite=listData;
			writingFiles=inWritingFiles;

		}

		// 丢弃文件开头的整行，只保留末尾约 reservSize 字节，并将其移到文件开头
		@SuppressWarnings("resource")
		private void shrinkFile(File logFile, long reservSize)throws IOException {

			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = new RandomAccessFile(logFile, "rw");
				long writePoint = randomAccessFile.getFilePointer(), point = 0L, forward = reservSize;
				// Skips whole lines until the pointer passes length minus reservSize; with a
				// length of 5,000,000 and 4,194,304 reserved, it stops at the first line end at or
				// after 805,696.
				while (randomAccessFile.readLine() != null) {
					point = randomAccessFile.getFilePointer();
					if (point >= logFile.length() - forward) {
						break;
					}
				}
				byte[] buffer = new byte[1024];
				int len;
				// Copies the tail forward in 1024-byte blocks, reading at point and writing at
				// writePoint, moving both by len.
				while ((len = randomAccessFile.read(buffer)) != -1) {
					randomAccessFile.seek(writePoint);
					randomAccessFile.write(buffer, 0, len);
					point += len;
					randomAccessFile.seek(point);
					writePoint += len;
				}
				// Cuts off the now-duplicated bytes after the moved tail.
				randomAccessFile.setLength(writePoint);
				randomAccessFile.seek(0L);
				// writeUTF writes a 2-byte length and then the text, overwriting the first bytes
				// of the kept content rather than inserting before them.
				randomAccessFile.writeUTF(baseInfo);

			} finally {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			}
		}
		@Override
		public void run() {
			synchronized(logFile){
				Log.d(TAG, logFile.getName()+" is going to FIO with thread id:"+Thread.currentThread().getId());
				// With nothing queued, the flag is cleared so a later doFileTask can start a
				// writer.
				if(listDataToWrite.get(logFile.getName()).isEmpty()){
					try{
						if(!listDataToWrite.get(logFile.getName()).isEmpty()) return ;
						writingFiles.remove(logFile.getName());
					}catch(Exception e){
						e.printStackTrace();
						Log.e(TAG, "Exception:"+e.toString());
						writingFiles.remove(logFile.getName());
					}
					return ;
				}

				FileWriter fw=null;
				BufferedWriter bf=null;
				try {

					Log.d(TAG, logFile.getName()+"  FIO start with thread id:"+Thread.currentThread().getId());
					// Opened in append mode, so earlier batches are kept.
					fw=new FileWriter(logFile, true);
					bf=new BufferedWriter(fw);

					ConcurrentLinkedQueue<String> queue = listDataToWrite.get(logFile.getName());
					// Polls until empty, so entries added while it runs are written in this batch.
					for(String S = queue.poll(); S != null; S = queue.poll()){
						// Each entry is preceded by a line separator, so the file starts with a
						// blank line and has no trailing newline.
						bf.newLine();
						bf.write(S);
					}

					bf.flush();
					// The length is checked after the flush so the new batch counts toward
					// MAX_SIZE.
					if (logFile.length() > MAX_SIZE) {
						Log.d(TAG, logFile.getName()+"  file length > MAX_SIZE,do file shrink action "+Thread.currentThread().getId());
						shrinkFile(logFile, MAX_SIZE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception:"+e.toString());
				}finally{
					if (bf != null) {
						try {
							bf.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (fw != null) {
						try {
							fw.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					writingFiles.remove(logFile.getName());
					Log.d(TAG, logFile.getName()+" FIO finished with tid"+Thread.currentThread().getId());
					logFile=null;
				}
			}

		}

	}




	private void invokeHttpRequest(String log) {
		writeString(getTimeTag() + TAG_HTTP + log, APP_PLAYER_DIR, "netrequest.txt");
	}



	private void invokeAppStart() {
		writeString(getTimeTag() + TAG_START + "app start", APP_PLAYER_DIR, "app.txt");
	}

	private void invokeAppStartEnd() {
		writeString(getTimeTag() + TAG_START + "app ok", APP_PLAYER_DIR, "app.txt");
	}

	private void invokeLogin() {
	}

	private void invokeLogout() {
		writeString(getTimeTag() + TAG_PASSPORT + "user logout", APP_PLAYER_DIR, "user.txt");
	}

	/**
	 * Brackets the current time in "MM-dd HH:mm:ss" form and adds a trailing space; format is null
	 * until the private init has run.
	 */
	public String getTimeTag(){
		return String.format("[%s] ", format.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * Closes a non-null stream and discards any exception from close.
	 */
	private void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

}
