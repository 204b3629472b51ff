/*
 * Decides which plugin bundles to keep, drop or download by comparing an upgrade JSON with the
 * bundles Small knows locally, then installs the downloaded ones as .so files. requestUpgradeInfo
 * does all the work on a ThreadManager worker. It validates the JSON with checkUpdateJson, which
 * falls back to the asset copy, and filters each bundle by region and device model through
 * isAddThisAdPic. It groups the needed downloads by weight, rewrites the Small manifest when the
 * bundle set changed, and hands the groups to loadPlugin, which downloads through downPlugin and
 * installs from the highest weight down. The static upgradeState blocks overlapping runs, while
 * updates, map_version and private_version stay on the singleton until clear(). Every call ends
 * with loadFinish, which runs the listener on the UI thread.
 */
package com.brivelia.live.upgrade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.bean.AreaBean;
import com.brivelia.dev.common.http.HandlerUtils;
import com.brivelia.dev.common.util.FileUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.MD5Util;
import com.brivelia.dev.common.util.NetUtils;
import com.brivelia.dev.common.util.PngUtils;
import com.brivelia.dev.common.util.StringUtils;
import com.brivelia.dev.common.util.ThreadManager;
import com.brivelia.dev.common.util.WelcomeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.wequick.small.Small;
import net.wequick.small.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新插件控制管理类
 */
public class UpgradeManager {

    /**
     * Single shared instance, created on the first getManager call and reused afterwards.
     */
    private static UpgradeManager manager;
    /**
     * Lowest bundle version checkUpdateJson accepts; one server bundle below 9 makes it reject the
     * whole server JSON and use the asset copy instead.
     */
    public static final int CONSTRAINT_VERSION = 9;
    /**
     * Bundles to download, keyed by weight; SparseArray keeps keys in ascending order, so
     * loadPlugin walks indexes from the end to handle the highest weight first.
     */
    private SparseArray<List<UpdateInfo>> updates; // 升级模块
    private static final String TAG = "zack";
    
    /**
     * Package name to new version for each bundle whose .so was written in loadPlugin; null until
     * the first success, returned live by getMapVersion and dropped by clear.
     */
    public Map<String,Integer> map_version;
    /**
     * Rebuilt on every check with the server version of each bundle that passed the area and model
     * filters; released only by clear.
     */
    private  Map<String, Integer> private_version;

    private UpgradeManager(){
        
    }

    
    /**
     * Returns the same instance on every call after the first.
     */
    public static UpgradeManager getManager(){
        if(manager == null){
            manager = new UpgradeManager();
        }
        return manager;
    }
    
    /**
     * Static, so it is shared by all callers: set to STATE_UPGRADEING when a check starts,
     * STATE_DOWNLOADING inside loadPlugin, and back to STATE_IDLE in the worker's finally block.
     */
    private static int upgradeState = UpgradeManager.STATE_IDLE;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPGRADEING = 1;
    public static final int STATE_DOWNLOADING=2;
    /**
     * 获取更新信息
     */
    public void requestUpgradeInfo(final OnUpdateListenear onUpdateListenear) {
        LogUtil.d(TAG,"requestUpgradeInfo-->");
        PngUtils.init(ComponentContext.getContext());
        // A second request while one is running gets its updateFinish at once, so that callback
        // does not mean the running upgrade has finished.
        if(upgradeState != STATE_IDLE){
            LogUtil.i(TAG,  "正在更新中,请勿重复操作....");
            loadFinish(onUpdateListenear);
            return;
        }      
        // Set before the worker is queued, so a call made right after this one already sees the
        // busy state.
        upgradeState = STATE_UPGRADEING;
        
        LogUtil.i(TAG,"requestUpgradeInfo Checking for updates ");
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = SoManagerUtil.getPluginUpgradJson();
                    LogUtil.d(TAG,"json = "+json);


                    // After this the text is either the server JSON that passed validation or the
                    // contents of update_info.json from assets.
                    json = checkUpdateJson(json);

                    LogUtil.i(TAG,"upgrade json :"+json);

                    JSONObject jo = new JSONObject(json);
                    JSONObject data = jo.has("data") ? jo.optJSONObject("data") : null;
                    LogUtil.d(TAG,"data = "+data);
                    // Every early return still runs the finally block, so the listener is notified
                    // and the state goes back to idle.
                    if (data == null)
                        return;

                    JSONArray bundlesJson = data.has("bundles") ? data.optJSONArray("bundles") : null;
                    LogUtil.d(TAG,"bundlesJson = "+bundlesJson+"bundlesJson" + ",bundlesJson == null,"+(bundlesJson == null));
                    if (bundlesJson == null || bundlesJson.length() <= 0)
                        return;

                    int len = bundlesJson.length();
                    // Entries are removed as server bundles match them, so after the loop this map
                    // holds only local bundles the server no longer lists.
                    Map<String, Integer> localVersions = Small.getBundleVersions();
                    LogUtil.i(TAG,"local versions : "+localVersions+",bundlesJson.length() = "+len);
                    JSONArray mJson = new JSONArray();
                    SparseArray<List<UpdateInfo>> readUpdateInfoMaps = new SparseArray<List<UpdateInfo>>();
                    JSONObject bJson;
                    boolean manifestChanged = false;
                    private_version = new HashMap<String,Integer>();
                    for (int i = 0; i < len; i++) {
                        bJson = bundlesJson.optJSONObject(i);
                        LogUtil.d(TAG,"bJson = "+bJson);
                        if (bJson != null) {
                            String pkg = bJson.optString("pkg");
                            Integer localVersion = localVersions.remove(pkg);
                            LogUtil.d(TAG,"local version = "+localVersion);
                            
                            String openAreas = bJson.optString("openAreas");
                            String shieldAreas = bJson.optString("shieldAreas");
                            String openBox = bJson.optString("openBox");
                            String shieldBox = bJson.optString("shieldBox");
                            // A bundle rejected for this area or device gets version code 0, stays
                            // out of mJson and forces a manifest rewrite.
                            boolean bl = isAddThisAdPic(openAreas,shieldAreas,openBox,shieldBox);
                            LogUtil.i(TAG,String.format(" is add this bundle [%b]",bl));                            
                            if(!bl){
                            	Small.setBundleVersionCode(pkg, 0);
                            	manifestChanged = true;
                                continue;
                            }
                                                      
                            // mJson gathers only accepted bundles; it replaces data.bundles when
                            // the manifest is rewritten.
                            mJson.put(bJson);
                            String version = bJson.optString("version");

                            LogUtil.d(TAG,"version = "+version);
                            // getString throws when "link" is absent, which ends the whole pass in
                            // the catch block with no manifest change and no downloads.
                            String link = bJson.getString("link");
                            // A bundle Small has no local version for is new, so the manifest must
                            // be rewritten to include it.
                            if (localVersion == null) {
                                manifestChanged = true;

                            }
                            
                            //获取现有的so文件
                            File file = getSoFile(pkg);
                            boolean soIsNoExist = false;
                            if(!FileUtil.exists(file)) {
                                soIsNoExist = true;
                                LogUtil.e(TAG, pkg+"不存在,需要重新下载");
                            }else {
                                LogUtil.i(TAG, pkg+"已存在,不需要重新下载");
                            }
                            LogUtil.d(TAG,"soIsNoExist = "+soIsNoExist);
                            private_version.put(pkg, StringUtils.parseInt(version));
                            // Download happens when link and version are present and the .so is
                            // missing, the bundle is new, or the server version is higher.
                            // Example: local 10 and server "12" downloads; server "10" with the
                            // .so present is skipped; server "10" with the .so missing downloads
                            // again.
                            if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(version)) {

                                // Then compare with the real bundle version on
                                // fs
                                if (soIsNoExist || //文件不存在,那么需要下载
                                        (localVersion == null || StringUtils.parseInt(version) > localVersion)){
                                    
                                    UpdateInfo u = new UpdateInfo();
                                    u.uri = bJson.optString("uri");
                                    u.type = bJson.optString("type");
                                    u.weight = bJson.optInt("weight");
                                    u.packageName = pkg;
                                    u.downloadUrl = link;
                                    u.version = StringUtils.parseInt(version);
                                    u.size = StringUtils.parseLong(bJson.optString("size"), 0L);
                                    u.MD5 = bJson.optString("md5");
                                  
                                    // Entries with the same weight share one list, e.g. weights 5,
                                    // 1 and 5 give two lists, with two entries under 5.
                                    List<UpdateInfo> infos = readUpdateInfoMaps.get(u.weight);
                                    LogUtil.d(TAG,"infos = "+infos+",info.weight = "+u.weight);
                                    if (infos == null) {
                                        infos = new ArrayList<UpdateInfo>();
                                        readUpdateInfoMaps.put(u.weight, infos);
                                    }
                                    infos.add(u);
                                    LogUtil.i(TAG,"info pkg:"+pkg+", uri : "+u.uri+", link :"+link);
                                }
                            }
                        }
                    }

                    // Local bundles left over with a non-zero version were dropped by the server,
                    // so they are disabled with version 0 and the manifest is marked changed.
                    if (!localVersions.isEmpty()) {
                        Set<String> keyset = localVersions.keySet();
                        for(String key:keyset){
                            Integer localVersion = localVersions.get(key);
                            if(localVersion != null && localVersion != 0){
                                manifestChanged = true;
                                LogUtil.i(TAG, String.format("bundle is del  pkg [%s] ",key));
                                Small.setBundleVersionCode(key, 0);
                            }
                        }
                        
                    }
                    LogUtil.i(TAG, String.format(" manifest is change [%b]",manifestChanged));
                    // The manifest is rewritten with only the accepted bundles before any
                    // download; if Small refuses the update, nothing is downloaded.
                    if (manifestChanged) {
                        data.put("bundles", mJson);
                        LogUtil.d(TAG,"data = "+data);
                        boolean blag = Small.updateManifest(data, false);
                        LogUtil.i(TAG,"manifest is update :"+blag);
                        if(!blag){
                            return;
                        }
                        
                    }
                    
                    

                    // When there are downloads, loadPlugin runs synchronously on this worker
                    // thread, and the manifest is written again with the same data afterwards.
                    if(readUpdateInfoMaps.size() == 0){
                        LogUtil.i(TAG, "_____不需要更新_____");
                    }else{
                        updates = readUpdateInfoMaps;
                        loadPlugin();                        
                        LogUtil.d(TAG,"data = "+data);
                        boolean blag = Small.updateManifest(data, false);
                        LogUtil.i(TAG,"更新了文件,也更新一下manifest的配置 :"+blag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "获取更新文件失败  : Exception");
                } finally {
                    loadFinish(onUpdateListenear);
                    upgradeState = STATE_IDLE;
                }
            }

        });
    }

    /**
     * Posts updateFinish to the UI thread through HandlerUtils; a null listener is silently
     * skipped.
     */
    public void loadFinish(final OnUpdateListenear onUpdateListenear) {
        if (onUpdateListenear != null)
            HandlerUtils.runUITask(new Runnable() {

                @Override
                public void run() {
                    onUpdateListenear.updateFinish();
                }
            });
    }

    /**
     * 获取assets中预先填入的更新信息(如果升级服务器不可用，那么使用内置的升级信息)
     */
    public static String readServerDataFromAssets(Context context) {
        String internalData = null;
        InputStream is = null;
        try {
            is = context.getApplicationContext().getResources().getAssets().open("update_info.json");
            if (is == null)
                return internalData;
            // Copies the asset into memory in 1024-byte chunks until read returns -1.
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                content.write(buf, 0, len);
            }
            return content.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WelcomeUtils.closeIO(is);
        }
        return internalData;
    }

    /**
     * 获取so文件
     */
    private File getSoFile(String packageName) {
        File file = null;
        if(!StringUtils.isEmpty(packageName)){
            String soName = "lib" + packageName.replaceAll("\\.", "_") + ".so";
            LogUtil.d(TAG, "soName = "+soName);
            file = new File(FileUtils.getDownloadBundlePath(),soName);
        }
        return file;
    }

    /**
     * 下载全部插件,再按权重从高到低解压到so文件
     */
    private void loadPlugin() {
        // Runs in two phases: first every entry is downloaded, then the .so files are written
        // group by group.
        upgradeState = STATE_DOWNLOADING;
        boolean isBottom = true;
        // The download pass ignores failures, so every entry of every weight is attempted, highest
        // weight first.
        for (int i = updates.size() - 1; i >= 0; i--) {
            int key = updates.keyAt(i);
            List<UpdateInfo> info = updates.get(key);
            for (UpdateInfo u : info) {
                downPlugin(u);
            }
        }

        // The install pass goes from the highest weight down. Once any entry fails, the rest of
        // that weight group is still handled, but the loop stops before lower weights. Example:
        // weights 5 and 1 with one failed weight-5 download installs the other weight-5 entries
        // and skips weight 1.
        for (int i = updates.size() - 1; i >= 0; i--) {
            int key = updates.keyAt(i);
            LogUtil.i(TAG,"infos weight : "+key);
            List<UpdateInfo> info = updates.get(key);

            for (UpdateInfo u : info) {
                LogUtil.i(TAG," info package name : "+u.packageName+",isDownLoadSuccess ="+isBottom+",update.upgrade ="+u.upgrade);
                // isBottom stays true only while every entry seen so far, across earlier groups
                // too, was downloaded and verified.
                if (isBottom && u.upgrade)
                    isBottom = true;
                else
                    isBottom = false; // 有下载失败的,那么后面的权重不再处理
                if (u.upgrade) { // 下载成功
                    File infoDownloadPath = u.getPatchPath(); // so压缩包文件

                    File file = getSoFile(u.packageName);
                    LogUtil.d(TAG, "path = "+file.getAbsolutePath());
                    LogUtil.d(TAG,"file--> exists = "+FileUtil.exists(file));
                    // The old .so is removed first, so gZDecode writes its output to a fresh file.
                    if(FileUtil.exists(file)){
                        file.delete();
                    }
                    // Decodes the downloaded archive from the MD5-named cache file into the .so
                    // target; a non-null result counts as success.
                    File fileZ = PngUtils.gZDecode(infoDownloadPath, file);
                    LogUtil.d(TAG, "fileZ = "+fileZ);
                  if(fileZ != null){
                      LogUtil.i(TAG,"the file move to success 文件移动成功 ="+fileZ.exists());
                      
                      // Only a successful write marks the bundle upgraded in Small and records its
                      // version in map_version.
                      Small.setBundleUpgraded(u.packageName, true);
                      LogUtil.i(TAG,"add upgrade flag to setting");
                      if(map_version == null){
                          map_version = new HashMap<String, Integer>();
                      }
                      map_version.put(u.packageName,u.version);
                  }else{
                      LogUtil.i(TAG,"the file move to failure 文件移动失败");
                  }
                  
                    LogUtil.i(TAG,"--------fileZ : "+file);

                }
            }
            if (!isBottom)
                break;
        }

    }
    /**
     * Returns the live map, or null before any bundle was installed or after clear.
     */
    public Map<String,Integer> getMapVersion(){
        return map_version;
    }
    /**
     * Drops every collection a check built up, so the next requestUpgradeInfo starts from empty
     * state.
     */
    public void clear(){
        try{
            if(map_version!= null){
                map_version.clear();
                map_version = null;
            }
            if(private_version != null){
                private_version.clear();
                private_version = null;
            }
            if(updates != null){
                updates.clear();
                updates = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 下载基础so插件
     * @return 是否下载成功
     */
    private boolean downPlugin(UpdateInfo u){
        boolean isSuccess = false;
        if(u == null){
            LogUtil.i(TAG, "updateInfo is null");
            return isSuccess;
        }

        try {
            LogUtil.i(TAG, " upgrade package name : "+u.packageName);
            File updatePath = u.getPatchPath(); // 创建下载文件
            boolean isSuccess1 = WelcomeUtils.downLoafFileFromNet(updatePath, u.downloadUrl);
            LogUtil.i(TAG," download url : "+u.downloadUrl);
            LogUtil.i(TAG, " is download success "+isSuccess1);
            LogUtil.d(TAG,"downloadFile-->size = "+updatePath.length());
            // The post-decrement allows retries while the counter reads 3, 2 and 1, so one first
            // attempt plus three retries, four downloads at most.
            int downLoadMaxCount = 3;
            while(!isSuccess1){
                if(downLoadMaxCount -- > 0){
                    LogUtil.i(TAG, "下载失败 --  重新下载");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSuccess1 = WelcomeUtils.downLoafFileFromNet(updatePath, u.downloadUrl);
                }else{
                    break;
                }
                
            }
            // The MD5 check runs only after a reported successful download; a download that still
            // fails leaves u.upgrade false.
            if(isSuccess1){
                String md5 = MD5Util.getFileMD5String(updatePath);
                LogUtil.i(TAG,String.format(" check file md5 :info[ %s ],file[ %s ]",u.MD5,md5));
                if(TextUtils.equals(u.MD5, md5)){
                    u.upgrade = true;
                    LogUtil.i(TAG,"the file md5 is check success");
                }else{
                    LogUtil.i(TAG, "the file md5 is different");
                }
            }
        } catch (Exception e) {
            // Any exception leaves u.upgrade as it was, so the entry counts as failed unless it
            // had already passed.
            e.printStackTrace();
        }
        isSuccess = u.upgrade;
    
        
        return isSuccess;
    }
    /**
     * Returns the "small-cache" folder under the app cache dir, creating it when it is missing;
     * getPatchPath uses it for every download.
     */
    private static File getUpdateCacheDir() {
        File updatesDirectory = new File(ComponentContext.getContext().getCacheDir(), "small-cache");
        
        if (!updatesDirectory.exists()) {
            updatesDirectory.mkdirs();
        }
        return updatesDirectory;
    }

    /**
     * Returns the given JSON only if it parses and data.bundles has at least one entry where every
     * entry has version >= 9 plus non-empty md5 and link. In every other case it returns the asset
     * copy. Example: bundle versions 12 and 8 reject the whole text because 8 < 9.
     */
    private String checkUpdateJson(String json) {
        String jsonTemp = json;
        try {
            // Cleared first so that any path that does not pass validation, including an
            // exception, ends in the asset fallback below.
            jsonTemp = null;
            JSONObject jo = new JSONObject(json);
            JSONObject data = jo.optJSONObject("data");
            // A missing "data" or "bundles" makes the next calls throw a NullPointerException,
            // which the Throwable catch turns into the asset fallback.
            JSONArray bundlesJson = data.optJSONArray("bundles");
            int len = bundlesJson.length();
            if (len > 0) {
                JSONObject bJson;
                boolean isParamError = false;
                for (int i = 0; i < len; i++) {
                    bJson = bundlesJson.optJSONObject(i);
                    int version = bJson.optInt("version");
                    String md5 = bJson.optString("md5");
                    String link = bJson.optString("link");
                    if (version < CONSTRAINT_VERSION
                            || TextUtils.isEmpty(md5)
                            || TextUtils.isEmpty(link)) {
                        isParamError = true;
                        break;
                    }
                }
                if (!isParamError) {
                    LogUtil.i(TAG, "更新信息校验成功");
                    jsonTemp = json;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (jsonTemp == null) {
            LogUtil.i(TAG, "更新信息校验失败");
            Context context = ComponentContext.getContext();
            jsonTemp = readServerDataFromAssets(context);
        }
        return jsonTemp;
    }

    /**
     * Notified once for each requestUpgradeInfo call, always on the UI thread.
     */
    public interface OnUpdateListenear {

        public void updateFinish();
    }

    /**
     * One bundle to download, filled from a server entry; downPlugin sets upgrade only after the
     * download is verified.
     */
    public static class UpdateInfo {
        public String type;
        public String uri;
        public String packageName;
        public String downloadUrl;
        public int version;
        public long size;
        public int weight;
        public String MD5;
        public boolean upgrade;
        public boolean isAdd;

        

        /**
         * The cache file is named after MD5, so entries with the same checksum share one file; it
         * is created empty when missing, and an IOException is printed while the File is still
         * returned.
         */
        public File getPatchPath() {
            File path = getUpdateCacheDir();
            File file = new File(path,MD5);
            try {
                if(!file.exists()){
                    boolean isSuccess = file.createNewFile();
                    LogUtil.i(TAG, " create file "+MD5+" :"+isSuccess);
                }
                
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

    }
    
    /**
     * 根据地理位置和盒子来以及配置的信息判断是否需要下载
     * @return true,需要下载 false 不需要下载
     */
    private boolean isAddThisAdPic(String opencity,String blockcity,String openbox,String blockbox){
        Context context = ComponentContext.getContext();
        boolean bl1 = isAdd(context,opencity, blockcity);
        boolean bl2 = isAdd(openbox,blockbox);
        boolean result = bl1 && bl2;
        
        return result;
    }
    

    /**
     * With no user info or no city, every bundle is accepted. Otherwise the location string
     * "area,region,city" must contain some open entry, unless the open list is empty or "0". It
     * must also contain no block entry. Example: location "X,Y,Z" with open "Y" and block "Z"
     * gives false.
     */
    private boolean isAdd(Context context,String opencity,String blockcity){
        
        boolean isAdd = true;
        AreaBean.UserInfo us = NetUtils.getUserInfo();
        LogUtil.d(TAG,"userInfo-->"+us);
        if(us== null || TextUtils.isEmpty(us.city) ){ //用户信息获取不成功,那么默认为都投放,
            return isAdd;
        }else{
            String city = us.area+","+us.region+","+us.city; 
            LogUtil.d(TAG,"area = "+city);
            boolean flag = false;
            if(TextUtils.isEmpty(opencity) || TextUtils.equals(opencity, "0")){
                flag = true;
            }else{
                String[] ws = opencity.split("\\,"); //开放区域
                for(int i = 0;i<ws.length;i++){
                    if(!TextUtils.isEmpty(city)){
                       if(city.indexOf(ws[i])!=-1){
                           flag = true;
                           break;
                       }else{
                           flag = false;
                           continue;
                       }
                    }else{
                        flag = true;break;
                    }
                }
            }
            boolean flag1 = true;
            // Unlike the open list, "0" here gets no special case; it blocks any location string
            // containing "0".
            if(!TextUtils.isEmpty(blockcity)){
                String[] ws = blockcity.split("\\,");
                for(int i = 0;i<ws.length;i++){
                    if(!TextUtils.isEmpty(city)){
                       if(city.indexOf(ws[i])!=-1){
                           flag1 = false;
                           break;
                       }
                    }
                }
            }
            
            isAdd = flag && flag1;
        }
        
        return isAdd;
    }
    /**
     * Same matching as the area filter, but by substring of Build.MODEL. An empty model passes the
     * open list and is never blocked, and a block list of "0" blocks nothing.
     */
    private boolean isAdd(String openbox,String blockbox){
        boolean isAdd = true;
        boolean flag = false;
            if(TextUtils.isEmpty(openbox) || TextUtils.equals(openbox, "0")){
                flag = true;
            }else{
                String[] ws = openbox.split("\\,");
                for(int i = 0;i<ws.length;i++){
                       if(TextUtils.isEmpty(Build.MODEL) || Build.MODEL.indexOf(ws[i])!=-1){
                           flag = true;
                           break;
                       }else{
                           flag = false;
                           continue;
                       }
                }
            }
            boolean flag1 = true;
            // Both sides of the non-short-circuit & are evaluated; the result matches && because
            // neither side has side effects.
            if(!(TextUtils.isEmpty(blockbox)) & !TextUtils.equals(blockbox, "0")){
                String[] ws = blockbox.split("\\,");
                for(int i = 0;i<ws.length;i++){
                       if(!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.indexOf(ws[i])!=-1){
                           flag1 = false;
                           break;
                       }
                }
            }
        
             
        isAdd = flag && flag1;
        return isAdd;
    }
    
    /**
     * Copies the asset at downloadBundlePath to target in 8 KB chunks after deleting any existing
     * target. It returns true only when the whole copy finished; on failure a partly written
     * target stays on disk.
     */
    public static boolean downloadFromAsset(File target, Context context, String downloadBundlePath ) {
        if (target.exists()) {
            target.delete();
        }
        boolean isSuccess = false;
       
        InputStream is = null;
        OutputStream os = null;
        try {
            Log.d(TAG, "downloadFromAsset");
            is = context.getResources().getAssets().open(downloadBundlePath);
            os = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            isSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WelcomeUtils.closeIO(is);
            WelcomeUtils.closeIO(os);
        }
        return isSuccess;
    }
}
