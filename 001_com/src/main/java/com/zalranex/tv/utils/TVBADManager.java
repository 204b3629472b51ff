package com.zalranex.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.merge.IMergeAD;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Process-wide entry point for the ad calls. Every public method forwards to the single Manager
 * built in the constructor, and this class keeps no ad state of its own beyond these two fields.
 */
public class TVBADManager  {
    /**
     * The one shared instance. getManager sets it and destory clears it.
     */
    private static  TVBADManager manage;
    /**
     * Assigned once, at the end of the constructor, and never reassigned in this class.
     */
    Manager manager;

    /**
     * Prunes .dex files in the private "tvb_dex" directory by the version found in their names,
     * and only then builds the Manager. A file is removed when its version is below the reference,
     * when it is newer but its third component is 13, or when its name cannot be parsed.
     */
    private TVBADManager(Context context,final String appid, String channel) {
        // getDir creates the directory if it is absent, so the exists() check normally passes even
        // on first start.
        File filesDir = context.getDir("tvb_dex", Context.MODE_PRIVATE);
        if (filesDir.exists()) {
            // Only names ending in ".dex" are considered; every other file in the directory is
            // left alone.
            File[] files = filesDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".dex")){
                        return true;
                    }
                    return false;
                }
            });
            //删除旧版本
            if (files!=null){
                // listFiles gives null on an I/O error and an empty array for an empty directory,
                // and both skip the pruning.
                if (files.length>0){
                    for (int i=0;i<files.length;i++){
                        File temFile = files[i];
                        String s = temFile.getName();
                        try {
                            String uuversion = "android2.1.0.0".substring(7);
                            String slversion ="";
                            // 从文件名中解析版本号
                            if(s.startsWith("youling")){
                                // "youling" holds no 'v', so index 1 is the text after the first
                                // 'v' up to any next 'v'. A name with no 'v' throws here, and the
                                // outer catch deletes the file.
                                String version = s.split("v")[1];
                                int l = version.length();
                                slversion = version.substring(0, l - 4);
                                uuversion = "1.0.0.0";
                                TvbLog.e(uuversion+"===="+slversion+"   "+s) ;

                            }else {
                                // Other names need at least two 'v' characters. Index 2 is the
                                // piece between the second 'v' and the third 'v', or the end of
                                // the name.
                                String version = s.split("v")[2];
                                slversion = version.substring(0, version.length() - 4).substring(7);
                                TvbLog.e(uuversion+"===="+slversion+"   "+s) ;
                            }
                            // The result is 1 when the reference is higher than the file, -1 when
                            // it is lower, and 0 when they are equal over the shorter length. A
                            // non-numeric component throws NumberFormatException, which reaches
                            // the outer catch and deletes the file.
                            int vers = version(uuversion, slversion);

                            if (vers==1){
                                temFile.delete();
                                TvbLog.e("删除文件",temFile.getName());
                            }else if(vers==-1){
                                try {
                                    String thirdPart = slversion.split("\\.")[2];
                                    int thirdNumber = Integer.valueOf(thirdPart);
                                    // Only this exact value removes a newer file.
                                    if (thirdNumber==13){
                                        temFile.delete();
                                        TvbLog.e("删除文件",temFile.getName());
                                    }
                                }catch (Exception e){

                                }

                            }
                        }catch (Exception e){
                            // Any failure while parsing the name or comparing versions ends in
                            // deleting the file, so a .dex whose name does not fit either pattern
                            // is removed in this pass.
                            e.printStackTrace();
                            temFile.delete();
                        }
                    }
                }
            }
        }

        // Built only after the pruning loop has finished. It receives this instance as well as the
        // context and appid.
        manager = new Manager(context, appid, channel, this);
    }

    /**
     * Calls Manager.destory and then clears the singleton. The next getManager builds a fresh
     * instance and reruns the .dex pruning. This must follow a getManager call: with no instance,
     * manage is null and this throws NullPointerException. A second destory in a row throws the
     * same way.
     */
    public static void destory(){
        manage.manager.destory();
        manage = null;
    }
    /**
     * Creates the instance on the first call only. Later calls ignore context and appid, even if
     * they differ, and return the existing instance.
     */
    public static TVBADManager getManager(Context context, final String appid){
        return getManager(context, appid, null);
    }

    /**
     * As getManager(Context, String), with the app's channel that every ad request carries.
     */
    public static TVBADManager getManager(Context context, final String appid, String channel){
            if (manage==null){
                // Locks on the interned literal "TAG", so any other code that synchronizes on the
                // same literal shares this lock. The inner null check stops a second constructor
                // run when two threads pass the outer check together.
                synchronized ("TAG"){
                    if (manage==null){
                        manage = new TVBADManager(context,appid,channel);
                    }
                }
            }
            return manage;
    }
    private int version(String version1, String version2) {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        // 获取最小长度值
        int minLen = version1Array.length > version2Array.length?version2Array.length:version1Array.length;
        // Stays 0 when every shared component matches, which yields the equal result.
        int diff = 0;
        // 循环判断每位的大小
        while (index < minLen
                && (diff = Integer.valueOf(version1Array[index])
                - Integer.valueOf(version2Array[index])) == 0) {
            index++;
        }
        // Only the sign of diff matters, so differences of 5 and of 1 both return 1.
        return (diff >0) ? 1 : ((diff == 0) ? 0 : -1);
    }

    /**
     * Both submit forms hand the task straight to Manager; this class adds no queueing of its own.
     */
    public void submit(Runnable run, long time){
        manager.submit(run,time);
    }
    public void submit(Runnable run){
        manager.submit(run);
    }
    public String getAppId() {
        return manager.getAppId();
    }

    public Context getContext() {
        return manager.getContext();
    }

    public  Builder creadBuilder(){
        return manager.creadBuilder();
    }
    public  Activity getTopCreate(){
       return  manager.getTopCreate();
    }
    /**
     * Exposes the internal Manager, which callers can use instead of the deprecated wrappers
     * below.
     */
    public Manager getManager() {
        return manager;
    }


    /**
     *
     * @param premble 标识符
     * 开屏幕广告
     * @return AD 对象
     */
    @Deprecated
    public AD splashAD(String premble){
        // Defaults to no parent and no close listener. is_FullParent is not supplied, so a
        // separate Manager overload without it is reached.
        return splashAD(premble,null,null);
    }

    /**
     * @param premble 标识符
     * @param is_FullParent 全屏
     * 开屏幕广告
     * @return AD  对象
     */
    @Deprecated
    public AD splashAD(String premble,boolean is_FullParent){
        return splashAD(premble,null,null,is_FullParent);
    }
    /**
     *
     * @param premble 标识符
     * @param parent 父窗体
     * @param callBack 关闭监听
     * 开屏广告
     * @return AD对象
     */
    @Deprecated
    public AD splashAD(String premble, ViewGroup parent, ADCloseListener callBack){
        // Every splashAD form without is_FullParent ends here; the forms with it end at the next
        // overload.
        return manager.splashAD(premble,parent, callBack);
    }

    /**
     *
     * @param premble 标识符
     * @param parent 父窗体
     * @param callBack 关闭监听
     * @param is_FullParent 是否全屏
     * 开屏广告
     * @return AD对象
     */
    @Deprecated
    public AD splashAD(String premble, ViewGroup parent, ADCloseListener callBack, boolean is_FullParent){
        return manager.splashAD(premble,parent, callBack, is_FullParent);
    }

    @Deprecated
    public AD splashAD(String premble, ADCloseListener callBack){
        return splashAD(premble, null,callBack);
    }

    @Deprecated
    public AD splashAD(String premble, ADCloseListener callBack, boolean is_FullParent){
        return splashAD(premble, null,callBack, is_FullParent);
    }

    @Deprecated
    public AD splashAD(String premble, ViewGroup parent,boolean is_FullParent){
        return splashAD(premble,parent,null, is_FullParent);
    }



    /**
     * 贴片广告
     * @param preamble 标识符
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film){
        // This and the other short patchAD forms default to no parent, no close listener and type
        // 0.
        return patchAD(preamble,null,film,null,0);
    }

    /**
     * 贴片广告
     * @param preamble 标识符
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film, int type){
        return patchAD(preamble,null,film,null,type);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param callBack 关闭时的回调
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film,ADCloseListener callBack){
        return patchAD(preamble,null,film,callBack,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param callBack 关闭时的回调
     * @return AD对象
     */
    public AD patchAD(String preamble, Film film,ADCloseListener callBack, int type){
        // The only patchAD overload not marked @Deprecated. It still routes through the deprecated
        // five-argument form.
        return patchAD(preamble,null,film,callBack,type);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param callBack 关闭时的回调
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film,ADCloseListener callBack, boolean is_FullParent){
        // The is_FullParent forms route to the six-argument overload, which reaches a separate
        // Manager.patchAD.
        return patchAD(preamble,null,film,callBack,is_FullParent,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param callBack 关闭时的回调
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film,ADCloseListener callBack, boolean is_FullParent, int type){
        return patchAD(preamble,null,film,callBack,is_FullParent,type);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film, boolean is_FullParent){
        return patchAD(preamble,null,film,null,is_FullParent,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param film 影片信息
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, Film film, boolean is_FullParent, int type){
        return patchAD(preamble,null,film,null,is_FullParent,type);
    }

    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent,Film  film){
        return patchAD(preamble, parent, film, null,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent,Film  film, int type){
        return patchAD(preamble, parent, film, null,type);
    }
    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @param callBack 关闭是的回调
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent, Film film, ADCloseListener callBack){
        // Passes type 0 to Manager directly, the same default the forms without type use.
        return manager.patchAD(preamble, parent, film, callBack,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @param callBack 关闭是的回调
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent, Film film, ADCloseListener callBack, int type){
        return manager.patchAD(preamble, parent, film, callBack,type);
    }

    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @param callBack 关闭是的回调
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent, Film film, ADCloseListener callBack,boolean is_FullParent, int type){
        return manager.patchAD(preamble, parent, film, callBack,is_FullParent,type);
    }
    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent, Film  film, boolean is_FullParent){
        return patchAD(preamble, parent, film, null,is_FullParent,0);
    }

    /**
     *
     * @param preamble 标识符
     * @param parent 外层布局
     * @param film 影片信息
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD patchAD(String preamble, ViewGroup parent, Film  film, boolean is_FullParent, int type){
        return patchAD(preamble, parent, film, null,is_FullParent,type);
    }


    /**
     * 播放暂停广告
     * @param Preamble 标识符
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,Film film){
        // pauseAD takes an ADListener, not the ADCloseListener that splashAD and patchAD take. The
        // short forms fill in a null parent and a null listener.
        return pauseAD(Preamble,null,film,null);
    }

    /**
     * 播放暂停广告
     * @param Preamble 标识符
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,Film film,boolean is_FullParent){
        return pauseAD(Preamble,null,film,null,is_FullParent);
    }
    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,Film film, ADListener callBack){
        return pauseAD(Preamble,null,film,callBack);
    }
    /**
     *
     * @param Preamble 标识符
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,ViewGroup parent,Film film){
        return pauseAD(Preamble,parent,film,null);
    }

    /**
     *
     * @param Preamble 标识符
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,ViewGroup parent,Film film,boolean is_FullParent){
        return pauseAD(Preamble,parent,film,null,is_FullParent);
    }
    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,ViewGroup parent,Film film, ADListener callBack){
        // Every pauseAD form without is_FullParent ends here.
        return manager.pauseAD(Preamble,parent,film, callBack);
    }

    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,ViewGroup parent,Film film, ADListener callBack,boolean is_FullParent){
        return manager.pauseAD(Preamble,parent,film, callBack,is_FullParent);
    }

    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public AD pauseAD(String Preamble,Film film, ADListener callBack,boolean is_FullParent){
        return pauseAD(Preamble,null,film, callBack,is_FullParent);
    }
    /**
     * 播放退出广告
     * @param Preamble 标识符
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble, Film film){
        // Defaults match pauseAD: null parent and null listener, with is_FullParent left to the
        // Manager overload unless given.
        return quitAD(Preamble,null,film,null);
    }

    /**
     * 播放退出广告
     * @param Preamble 标识符
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,Film film, boolean is_FullParent){
        return quitAD(Preamble,null, film,null,is_FullParent);
    }
    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,Film film, ADListener callBack){
        return quitAD(Preamble,null,film, callBack);
    }
    /**
     *
     * @param Preamble 标识符
     * @param parent 父窗体
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,ViewGroup parent,Film film){
        return quitAD(Preamble,parent,film,null);
    }

    /**
     *
     * @param Preamble 标识符
     * @param parent 父窗体
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,ViewGroup parent,Film film,boolean is_FullParent){
        return quitAD(Preamble,parent,film,null,is_FullParent);
    }
    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * @param parent 父窗体
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,ViewGroup parent,Film film, ADListener callBack){
        return manager.quitAD(Preamble,parent,film, callBack);
    }

    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     * @param parent 父窗体
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,ViewGroup parent,Film film, ADListener callBack,boolean is_FullParent){
        return manager.quitAD(Preamble,parent,film, callBack,is_FullParent);
    }

    /**
     *
     * @param Preamble 标识符
     * @param callBack 广告监听
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public AD quitAD(String Preamble,Film film, ADListener callBack,boolean is_FullParent){
        return quitAD(Preamble,null,film, callBack,is_FullParent);
    }


    /**
     *插屏广告
     * @param preamble 标识符
     * @return AD对象
     */
    @Deprecated
    public  AD interactionAd(String preamble){
        // Both missing arguments default to null. interactionAd has no ViewGroup or is_FullParent
        // form.
        return interactionAd(preamble,null,null);
    }

    /**
     * 插屏广告
     * @param preamble
     * @param film
     * @return AD对象
     */
    @Deprecated
    public  AD interactionAd(String preamble, Film film){
        return interactionAd(preamble,null,film);
    }

    /**
     *插屏广告
     * @param preamble 标识符
     * @param listener 关闭监听
     * @return AD对象
     */
    @Deprecated
    public AD interactionAd(String preamble, ADCloseListener listener){
        return interactionAd(preamble,listener,null);
    }

    /**
     *  播放插屏广告
     * @param preamble 标识符
     * @param up 关闭监听
     * @param film 影片信息
     * @return AD 对象
     */
    @Deprecated
    public AD interactionAd(String preamble, ADCloseListener up,Film film){
       // The listener comes before film here, unlike patchAD and pauseAD, where film comes first.
       return manager.interactionAd(preamble,up,film);
    }
    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble ){
        // The appQuitAD forms call Manager directly rather than going through a longer overload of
        // this class.
        return manager.appQuitAD(Preamble);
    }
    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble ,boolean i_FullParent){
        return manager.appQuitAD(Preamble,i_FullParent);
    }

    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param listenergery 监听
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ADListener listenergery){
        // The parent is passed as an explicit null.
        return manager.appQuitAD(Preamble,null,listenergery);
    }

    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param listenergery 监听
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ADListener listenergery,boolean i_FullParent){
        return manager.appQuitAD(Preamble,null,listenergery,i_FullParent);
    }

    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param parent 所属容器
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ViewGroup parent){
        return manager.appQuitAD(Preamble,parent);
    }

    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param parent 所属容器
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ViewGroup parent,boolean i_FullParent){
        return manager.appQuitAD(Preamble,parent,i_FullParent);
    }


    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param parent 所属容器
     * @param listenergery 监听
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ViewGroup parent, ADListener listenergery){
       return manager.appQuitAD(Preamble,parent,listenergery);
    }

    /**
     * 推出预期广告
     * @param Preamble 标识符
     * @param parent 所属容器
     * @param listenergery 监听
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public AD appQuitAD(String Preamble , ViewGroup parent, ADListener listenergery,boolean i_FullParent){
        return manager.appQuitAD(Preamble,parent,listenergery,i_FullParent);
    }

    /**
     * 插入广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble ){
        // Short screenAD forms default to a null parent and a null listener.
        return screenAD(premble,null,null);
    }
    /**
     * 插入广告
     * @param premble
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble ,boolean is_FullParent){
        return screenAD(premble,null,null,is_FullParent);
    }
    /**
     * 插入广告
     * @param premble
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ADListener listenergery){
        return screenAD(premble,null,listenergery);
    }

    /**
     * 插入广告
     * @param premble
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ADListener listenergery,boolean is_FullParent){
        return screenAD(premble,null,listenergery,is_FullParent);
    }
    /**
     * 插入广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ViewGroup parent){
        return screenAD(premble,parent,null);
    }

    /**
     * 插入广告
     * @param premble
     * @param parent
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ViewGroup parent,boolean is_FullParent){
        return screenAD(premble,parent,null,is_FullParent);
    }


    /**
     * 插入广告
     * @param premble
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ViewGroup parent, ADListener listenergery){
        return manager.screenAD(premble,parent,listenergery);
    }

    /**
     * 插入广告
     * @param premble
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD screenAD(String premble , ViewGroup parent, ADListener listenergery,boolean is_FullParent){
        return  manager.screenAD(premble,parent,listenergery,is_FullParent);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble ){
        // Short contentAD forms default to a null parent and a null listener.
        return contentAD(premble,null,null);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble ,boolean is_FullParent){
        return contentAD(premble,null,null,is_FullParent);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ADListener listenergery){
        return contentAD(premble,null,listenergery);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ADListener listenergery, boolean is_FullParent){
        return contentAD(premble,null,listenergery,is_FullParent);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ViewGroup parent){
        return  contentAD(premble,parent,null);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ViewGroup parent,boolean is_FullParent){
        return  contentAD(premble,parent,null,is_FullParent);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ViewGroup parent, ADListener listenergery){
        return manager.contentAD(premble,parent,listenergery);
    }

    /**
     * 精彩内容推荐
     * @param premble
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public AD contentAD(String premble , ViewGroup parent, ADListener listenergery,boolean is_FullParent){
        return  manager.contentAD(premble,parent,listenergery,is_FullParent);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film){
        // Every plaqueAd form calls Manager directly. Forms without a listener pass null, and
        // forms without a parent pass null.
        return  manager.plaqueAd(premble,parent,film,null);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film, int type){
        return  manager.plaqueAd(premble,parent,film,null,type);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,boolean is_FullParent){
        return  manager.plaqueAd(premble,parent,film,null,is_FullParent);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,boolean is_FullParent, int type){
        return  manager.plaqueAd(premble,parent,film,null,is_FullParent,type);
    }
    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,ADCloseListener callBack){
        return  manager.plaqueAd(premble,parent,film,callBack);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,ADCloseListener callBack, int type){
        return  manager.plaqueAd(premble,parent,film,callBack,type);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,ADCloseListener callBack,boolean is_FullParent){
        return  manager.plaqueAd(premble,parent,film,callBack,is_FullParent);
    }

    /**
     * 退出广告
     * @param premble
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , ViewGroup parent, Film film,ADCloseListener callBack,boolean is_FullParent, int type){
        return  manager.plaqueAd(premble,parent,film,callBack,is_FullParent,type);
    }


    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film){
        // The parent-free plaqueAd forms pass null as the parent to the same Manager overloads
        // used above.
        return  manager.plaqueAd(premble,null,film,null);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film, int type){
        return  manager.plaqueAd(premble,null,film,null,type);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,boolean is_FullParent){
        return  manager.plaqueAd(premble,null,film,null,is_FullParent);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,boolean is_FullParent, int type){
        return  manager.plaqueAd(premble,null,film,null,is_FullParent,type);
    }
    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,ADCloseListener callBack){
        return  manager.plaqueAd(premble,null,film,callBack);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,ADCloseListener callBack, int type){
        return  manager.plaqueAd(premble,null,film,callBack,type);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,ADCloseListener callBack,boolean is_FullParent){
        return  manager.plaqueAd(premble,null,film,callBack,is_FullParent);
    }

    /**
     * 退出广告
     * @param premble
     * @return AD对象
     */
    @Deprecated
    public AD plaqueAd(String premble , Film film,ADCloseListener callBack,boolean is_FullParent, int type){
        return  manager.plaqueAd(premble,null,film,callBack,is_FullParent,type);
    }


    /**
     * 贴片广告
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,String id){
        // Unlike the non-merge forms, the merge overloads fill in false when is_FullParent is not
        // given, and 0 when type is not given.
        return  mergePatchAD(context,null,film,null,false,id,0);
    }

    /**
     * 贴片广告
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,String id, int type){
        return  mergePatchAD(context,null,film,null,false,id,type);
    }

    /**
     * 贴片广告
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,boolean is_FullParent,String id){
        return  mergePatchAD(context,null,film,null,is_FullParent,id,0);
    }

    /**
     * 贴片广告
     * @param context
     * @param film
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,boolean is_FullParent,String id, int type){
        return  mergePatchAD(context,null,film,null,is_FullParent,id,type);
    }
    /**
     *
     * @param film 影片信息
     * @param callBack 关闭时的回调
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,ADCloseListener callBack,String id){
        return  mergePatchAD(context,null,film,callBack,false,id,0);
    }

    /**
     * 贴片广告
     * @param context
     * @param film
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,ADCloseListener callBack,String id, int type){
        return  mergePatchAD(context,null,film,callBack,false,id,type);
    }

    /**
     * 贴片广告
     * @param context
     * @param film
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,ADCloseListener callBack,boolean is_FullParent,String id){
        return  mergePatchAD(context,null,film,callBack,is_FullParent,id,0);
    }

    /**
     * 贴片广告
     * @param context
     * @param film
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,Film film,ADCloseListener callBack,boolean is_FullParent,String id, int type){
        return  mergePatchAD(context,null,film,callBack,is_FullParent,id,type);
    }

    /**
     *
     * @param parent 外层布局
     * @param film 影片信息
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film,String id){
        return  mergePatchAD(context, parent, film, null,false,id,0);
    }
    /**
     * 贴片广告
     * @param context
     * @param parent
     * @param film
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film,String id, int type){
        return  mergePatchAD(context, parent, film, null,false,id,type);
    }
    /**
     *
     * @param parent 外层布局
     * @param film 影片信息
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film, boolean is_FullParent,String id){
        return  mergePatchAD(context, parent, film, null,is_FullParent,id,0);
    }
    /**
     *  贴片广告
     * @param context
     * @param parent
     * @param film
     * @param is_FullParent
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film,boolean is_FullParent,String id, int type){
        return  mergePatchAD(context, parent, film, null,is_FullParent,id,type);
    }
    /**
     *
     * @param parent 外层布局
     * @param film 影片信息
     * @param callBack 关闭是的回调
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film, ADCloseListener callBack,String id){
        return mergePatchAD(context,parent,film,callBack,false,id,0);
    }
    /**
     *  贴片广告
     * @param context
     * @param parent
     * @param film
     * @param callBack
     * @param id
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent,Film  film, ADCloseListener callBack,String id, int type){
        return mergePatchAD(context,parent,film,callBack,false,id,type);
    }
    /**
     *
     * @param context
     * @param parent
     * @param film
     * @param callBack
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePatchAD(Activity context,ViewGroup parent, Film  film, ADCloseListener callBack, boolean is_FullParent,String id,int type){
        // Every mergePatchAD overload ends here. id goes before type in the argument list.
        return manager.mergePatchAD(context, parent, film, callBack, is_FullParent,id,type);
    }

    /**
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,Film film,String id){
        // mergePauseAD has no type parameter. The defaults are a null parent, a null listener and
        // false.
        return  mergePauseAD(context,null,film,null,false,id);
    }

    /**
     * 播放暂停广告
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,Film film,boolean is_FullParent,String id){
        return  mergePauseAD(context,null,film,null,is_FullParent,id);
    }
    /**
     *
     * @param callBack 广告监听
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,Film film, ADListener callBack,String id){
        return  mergePauseAD(context,null,film,callBack,false,id);
    }
    /**
     *
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,ViewGroup parent,Film film,String id){
        return  mergePauseAD(context,parent,film,null,false,id);
    }

    /**
     *
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,ViewGroup parent,Film film,boolean is_FullParent,String id){
        return  mergePauseAD(context,parent,film,null,is_FullParent,id);
    }
    /**
     *
     * @param callBack 广告监听
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,ViewGroup parent,Film film, ADListener callBack,String id){
        return mergePauseAD(context,parent,film,callBack,false,id);
    }

    /**
     *
     * @param callBack 广告监听
     * @param parent 父窗体
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,ViewGroup parent,Film film, ADListener callBack,boolean is_FullParent,String id){
        // Every mergePauseAD overload ends here.
        return manager.mergePauseAD(context,parent,film,callBack,is_FullParent,id);
    }

    /**
     *
     * @param callBack 广告监听
     * 播放暂停广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePauseAD(Activity context,Film film, ADListener callBack,boolean is_FullParent,String id){
        return mergePauseAD(context,null,film,callBack,is_FullParent,id);
    }
    /**
     * 插屏广告 插播广告
     * @return AD对象
     */
    @Deprecated
    public synchronized IMergeAD mergeInteractionAd(Activity context, Film film, String id){
        // Both mergeInteractionAd overloads lock this instance. This call re-enters the lock it
        // already holds, which Java allows.
        return  mergeInteractionAd(context,null,film,id);
    }
    /**
     *  插屏广告 插播广告
     * @param listener 关闭监听
     * @return AD对象
     */
    @Deprecated
    public synchronized IMergeAD mergeInteractionAd(Activity context,ADCloseListener listener, Film film,String id){
        // Manager is called while the lock is held, so another mergeInteractionAd call on this
        // instance waits until this one returns.
        IMergeAD merge = manager.mergeInteractionAd(context, listener, film, id);
        return  merge;
    }
    /**
     * 推出预期广告 结束广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context,String id){
        // Defaults to a null parent, a null listener and false.
        return  mergeAppQuitAD(context,false,id);
    }
    /**
     * 推出预期广告 结束广告
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context,boolean i_FullParent,String id){
        return  mergeAppQuitAD(context,null,null,i_FullParent,id);
    }

    /**
     * 推出预期广告 结束广告
     * @param listenergery 监听
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context, ADListener listenergery,String id){
        return  mergeAppQuitAD(context,null,listenergery,false,id);
    }

    /**
     * 推出预期广告 结束广告
     * @param listenergery 监听
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context, ADListener listenergery,boolean i_FullParent,String id){
        return  mergeAppQuitAD(context,null,listenergery,i_FullParent,id);
    }

    /**
     * 推出预期广告 结束广告
     * @param parent 所属容器
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context, ViewGroup parent,String id){
        // Goes through the (parent, boolean, id) overload, which then adds the null listener.
        return  mergeAppQuitAD(context,parent,false,id);
    }

    /**
     * 推出预期广告
     * @param parent 所属容器
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context, ViewGroup parent,boolean i_FullParent,String id){
        return  mergeAppQuitAD(context,parent,null,i_FullParent,id);
    }


    /**
     * 推出预期广告
     * @param parent 所属容器
     * @param listenergery 监听
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context,ViewGroup parent, ADListener listenergery,String id){
        return  mergeAppQuitAD(context,parent,listenergery,false,id);
    }

    /**
     * 推出预期广告
     * @param parent 所属容器
     * @param listenergery 监听
     * @param i_FullParent 是否全屏显示
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeAppQuitAD(Activity context,ViewGroup parent, ADListener listenergery,boolean i_FullParent,String id){
        // Every mergeAppQuitAD overload ends here.
        return  manager.mergeAppQuitAD(context,parent,listenergery,i_FullParent,id);
    }

    /**
     * 插入广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context,String id ){
        // Defaults to a null parent, a null listener and false.
        return  mergeScreenAD(context,null,null,false,id);
    }
    /**
     * 插入广告
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context,boolean is_FullParent,String id){
        return  mergeScreenAD(context,null,null,is_FullParent,id);
    }
    /**
     * 插入广告
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ADListener listenergery,String id){
        return  mergeScreenAD(context,null,listenergery,false,id);
    }

    /**
     * 插入广告
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ADListener listenergery,boolean is_FullParent,String id){
        return  mergeScreenAD(context,null,listenergery,is_FullParent,id);
    }
    /**
     * 插入广告
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ViewGroup parent,String id){
        return  mergeScreenAD(context,parent,null,false,id);
    }

    /**
     * 插入广告
     * @param parent
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ViewGroup parent,boolean is_FullParent,String id){
        return  mergeScreenAD(context,parent,null,is_FullParent,id);
    }


    /**
     * 插入广告
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ViewGroup parent, ADListener listenergery,String id){
        return  mergeScreenAD(context,parent,listenergery,false,id);
    }

    /**
     * 插入广告
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeScreenAD(Activity context, ViewGroup parent, ADListener listenergery,boolean is_FullParent,String id){
        return  manager.mergeScreenAD(context,parent,listenergery,is_FullParent,id);
    }

    /**
     * 精彩内容推荐
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context,String id ){
        // Defaults to a null parent, a null listener and false.
        return  mergeContentAD(context,null,null,false,id);
    }

    /**
     * 精彩内容推荐
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context,boolean is_FullParent,String id){
        return  mergeContentAD(context,null,null,is_FullParent,id);
    }

    /**
     * 精彩内容推荐
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context, ADListener listenergery,String id){
        return  mergeContentAD(context,null,listenergery,false,id);
    }

    /**
     * 精彩内容推荐
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context, ADListener listenergery, boolean is_FullParent,String id){
        return  mergeContentAD(context,null,listenergery,is_FullParent,id);
    }

    /**
     * 精彩内容推荐
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context, ViewGroup parent,String id){
        return   mergeContentAD(context,parent,null,false,id);
    }

    /**
     * 精彩内容推荐
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context,ViewGroup parent,boolean is_FullParent,String id){
        return   mergeContentAD(context,parent,null,is_FullParent,id);
    }

    /**
     * 精彩内容推荐
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context,ViewGroup parent, ADListener listenergery,String id){
        return   mergeContentAD(context,parent,listenergery,false,id);
    }

    /**
     * 精彩内容推荐
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeContentAD(Activity context,ViewGroup parent, ADListener listenergery,boolean is_FullParent,String id){
        return   manager.mergeContentAD(context,parent,listenergery,is_FullParent,id);
    }

    /**
     * 开屏广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context,String id ){
        // Defaults to a null parent, a null listener and false.
        return  mergeSplashAD(context,null,null,false,id);
    }
    /**
     * 开屏广告
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context,boolean is_FullParent,String id){
        return  mergeSplashAD(context,null,null,is_FullParent,id);
    }
    /**
     * 开屏广告
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context, ADCloseListener listenergery,String id){
        // mergeSplashAD takes an ADCloseListener, while mergeScreenAD and mergeContentAD take an
        // ADListener.
        return  mergeSplashAD(context,null,listenergery,false,id);
    }

    /**
     * 开屏广告
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context, ADCloseListener listenergery,boolean is_FullParent,String id){
        return  mergeSplashAD(context,null,listenergery,is_FullParent,id);
    }
    /**
     *
     * @param context
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context, ViewGroup parent,String id){
        return   mergeSplashAD(context,parent,null,false,id);
    }

    /**
     *
     * @param context
     * @param parent
     * @param is_FullParent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context,ViewGroup parent,boolean is_FullParent,String id){
        return   mergeSplashAD(context,parent,null,is_FullParent,id);
    }


    /**
     *
     * @param context
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context,ViewGroup parent, ADCloseListener listenergery,String id){
        return   mergeSplashAD(context,parent,listenergery,false,id);
    }

    /**
     *
     * @param context
     * @param parent
     * @param listenergery
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeSplashAD(Activity context,ViewGroup parent, ADCloseListener listenergery,boolean is_FullParent,String id){
        return   manager.mergeSplashAD(context,parent,listenergery,is_FullParent,id);
    }

    /**
     * 退出广告
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id , ViewGroup parent, Film film){
        // In mergePlaqueAd, id comes right after context, unlike the other merge methods, where it
        // comes last or just before type.
        return    mergePlaqueAd(context,id,parent,film,null,false);
    }

    /**
     * 退出广告
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id , ViewGroup parent, Film film,boolean is_FullParent){
        return    mergePlaqueAd(context,id,parent,film,null,is_FullParent);
    }
    /**
     * 退出广告
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id, ViewGroup parent,Film  film,ADCloseListener callBack){
        return  mergePlaqueAd(context,id,parent,film,callBack,false);
    }

    /**
     * 退出广告
     * @param parent
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id, ViewGroup parent,Film  film,ADCloseListener callBack,boolean is_FullParent){
        // Every mergePlaqueAd overload ends here, with is_FullParent set to false when the caller
        // gives none.
        return  manager.mergePlaqueAd(context,id,parent,film,callBack,is_FullParent);
    }


    /**
     * 退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id, Film film){
        return    mergePlaqueAd(context,id,null,film,null,false);
    }

    /**
     * 退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id, Film film,boolean is_FullParent){
        return    mergePlaqueAd(context,id,null,film,null,is_FullParent);
    }
    /**
     * 退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id,Film film,ADCloseListener callBack){
        return  mergePlaqueAd(context,id,null,film,callBack,false);
    }

    /**
     * 退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergePlaqueAd(Activity context,String id,Film  film,ADCloseListener callBack,boolean is_FullParent){
        return  mergePlaqueAd(context,id,null,film,callBack,is_FullParent);
    }

    /**
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,Film film,String id){
        // Defaults to a null parent, a null listener and false.
        return mergeQuitAD(context,null,film,null,false,id);
    }

    /**
     * 播放退出广告
     * @param is_FullParent 是否全屏
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,Film film,boolean is_FullParent,String id){
        return mergeQuitAD(context,null,film,null,is_FullParent,id);
    }
    /**
     *
     * @param callBack 广告监听
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,Film film, ADListener callBack,String id){
        return mergeQuitAD(context,null,film,callBack,false,id);
    }

    /**
     *
     * @param callBack 广告监听
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,Film film, ADListener callBack,boolean is_FullParent,String id){
        return  mergeQuitAD(context,null,film,callBack,is_FullParent,id);
    }
    /**
     *
     * @param parent 父窗体
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,ViewGroup parent,Film film,String id){
        return mergeQuitAD(context,parent,film,null,false,id);
    }

    /**
     *
     * @param parent 父窗体
     * 播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,ViewGroup parent,Film film,boolean is_FullParent,String id){
        return   mergeQuitAD(context,parent,film,null,is_FullParent,id);
    }
    /**
     *
     * @param callBack 广告监听
     * @param parent 父窗体
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,ViewGroup parent,Film film, ADListener callBack,String id){
        return  mergeQuitAD(context,parent,film,callBack,false,id);
    }

    /**
     *
     * @param callBack 广告监听
     * @param parent 父窗体
     *  播放退出广告
     * @return AD对象
     */
    @Deprecated
    public IMergeAD mergeQuitAD(Activity context,ViewGroup parent,Film film, ADListener callBack,boolean is_FullParent,String id){
        // Every mergeQuitAD overload ends here.
        return  manager.mergeQuitAD(context,parent,film,callBack,is_FullParent,id);
    }

}
