/*
 * Loads an analytics implementation from a separately loaded dex on a background thread and
 * forwards lifecycle, event and version calls to it. The static mAnalytic is the shared state:
 * until init's task sets it, every forwarding method does nothing and getVersion returns its
 * fallback text.
 */
package com.brivelia.dev.common.newanalytic;

import android.content.Context;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.StubDexLoader;
import com.brivelia.dev.common.util.ThreadManager;

import dalvik.system.DexFile;

import org.json.JSONObject;

public class StubVstAnalytic {
   private  static StubAnalytic mAnalytic;
   private static final int TRY_COUNT =5;
   private static final String TAG = "StubVstAnalytic";
   /**
    * Shared by all init calls and incremented at the start of each run. With TRY_COUNT 5 the task
    * runs at most five times (count 1 to 5) and retries only while count is below 5.
    */
   private static int count =0;
   public static void init(Context app){

	   ThreadManager.execute(new Runnable() {
		   @Override
		   public void run() {
			   count++;
			   StubDexLoader dexLoader = new StubDexLoader("bi") {
				   @Override
				   protected void loadExtraClass(DexFile df, Context ctx) {
					   df.loadClass("com.brivelia.dev.common.analytics.AnalyticInfo", ctx.getClassLoader());
					   df.loadClass("com.brivelia.dev.common.analytics.VstAnalyticDb", ctx.getClassLoader());
					   df.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$TaskHandler", ctx.getClassLoader());
					   df.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$MovieClickEntry", ctx.getClassLoader());

				   }
			   };
			   dexLoader.init(app);
			   mAnalytic = (StubAnalytic) dexLoader.loadClass(app, "com.brivelia.dev.common.analytics.TestAnalytic");
			   if (mAnalytic != null) {
				   mAnalytic.init(app);
			   }
			   // A retry resubmits this same Runnable after a two second sleep that blocks the
			   // current pool thread.
			   if (mAnalytic == null && count < TRY_COUNT) {
				   LogUtil.d(TAG, "第" + count + "次重试");
				   try {
					   Thread.sleep(2000);
					   ThreadManager.execute(this);
				   } catch (Exception e) {
					   e.printStackTrace();
				   }
			   }
		   }
	   });

   }
   
   public static void onResume(Context ctx){
	   // Each forwarding method catches exceptions thrown by the loaded implementation, so an
	   // analytics failure does not reach the calling activity.
	   try{
		   if(mAnalytic!=null){
			   mAnalytic.onResume(ctx);
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
   }
   
   public static void onPause(Context ctx){
	   try{
		   if(mAnalytic!=null){
			   mAnalytic.onPause(ctx);
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
   }
   
   public static void onEvent(Context ctx, String type, JSONObject entry){
	   try{
		   if(mAnalytic!=null){
			   LogUtil.d(TAG,"onEvent action = "+type + " data = "+entry);
			   mAnalytic.onEvent(ctx, type, entry);
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
   }
  public static String getVersion(){
	   try{
		   if(mAnalytic!=null){
			   return mAnalytic.getVersion();
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   // Reached both when nothing has been loaded yet and when the loaded getVersion threw.
	   return "加载失败";
  }
}
