/*
 * Builds JSON payloads for click, return, exit-dialog and movie-click analytics events and hands
 * them to reportEvent, which drops them when the context is null and otherwise logs them and
 * forwards them to AnalyticsHelper. reportReturn and reportExitDialog compose a single label and
 * pass it through reportClick, so they share its "click" event shape.
 */
package com.report;

import android.content.Context;

import com.brivelia.dev.common.util.AnalyticsHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.LiveType;

import org.json.JSONObject;

public final class ReportHelper {

    /**
     * 返回上报
     * @param context 上下文
     * @param ids 入口ID
     */
    public static void reportReturn(Context context,String ids) {
        // For ids "home" the label is "home|&返回"; it is used as both entry ID and entry name, and
        // the null type keeps cid at "-1".
        String idname =  String.format("%s%s返回",ids,"|&");
        reportClick(context,idname,idname,null);
    }
    public static void reportExitDialog(Context context,String ids){
        // Same pattern with the label in front: ids "home" gives "ExitDialog|&home".
        String idname =  String.format("ExitDialog%s%s","|&",ids);
        reportClick(context,idname,idname,null);
    }
    /**
     * 影片上报
     * @param context 上下文
     * @param ids 入口ID
     * @param name 入口名称
     * @param type 频道对象
     * @param pos 类型对象
     * @param isAd 是否展示
     */
    public static void reportMovieClick(Context context,String ids,String name,Channel type,LiveType pos,boolean isAd) {
        JSONObject jsonData = new JSONObject();
        try {

            // A missing LiveType is sent as cid "-1", while a missing Channel just leaves name and
            // nameId out of the payload.
            if(pos != null){
                jsonData.put("cid", pos.id);
            }else{
                jsonData.put("cid","-1");
            }
            if (type != null){

                jsonData.put("name", type.name);
                jsonData.put("nameId", type.vid);

            }
            //入口ID|&入口名称
            jsonData.put("entry1",ids);
            jsonData.put("entry1Id",name);
            jsonData.put("isShow",isAd);
            jsonData.put("pos","0");


        } catch (Exception e) {
            // Any failure while filling the payload ends here, so no partial event is sent.
            LogUtil.i("Report", "影片上报错误");
            return;
        }
        reportEvent(context,"movie_click",jsonData);
    }
    /**
     * 点击上报
     * @param context
     * @param ids  入口的ID
     * @param name 入口名称
     * @param type 频道或类型对象
     */
    public static void reportClick(Context context,String ids,String name,Object type) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("cid","-1");
            if (type != null){
                // For a Channel, cid is overwritten with the channel's vid, replacing the "-1"
                // default set above.
                if(type instanceof Channel ){
                    Channel channel = (Channel) type;
                    LogUtil.i("Report","点击频道");
                    jsonData.put("name", channel.name);
                    jsonData.put("nameId", channel.vid);
                    jsonData.put("cid",channel.vid);

                }else if(type instanceof LiveType) {
                    LogUtil.i("Report", "点击了类别");
                    LiveType liveType = (LiveType) type;
                    //如果点击的是类型则只需要类型即可
                    jsonData.put("cid", liveType.id);
                    LogUtil.i("Report", "该上报被去掉了不需要上报");
                    // Clicks on a LiveType stop here, so no "click" event is sent for them; any
                    // other non-null type falls through with cid "-1".
                    return;
                 }
            }

        //入口ID|&入口名称
        jsonData.put("entry1",ids);
        jsonData.put("entry1Id",name);
        jsonData.put("pos","0");


        } catch (Exception e) {
            LogUtil.i("Report", "点击上报数据错误");
            return;
        }
        reportEvent(context,"click",jsonData);
    }

    /**
     * 事件上报
     * @param context
     * @param eventType
     * @param data
     */
    public static void reportEvent(Context context, String eventType, JSONObject data ) {
        if (context == null) {
            LogUtil.i("Report", "上报上下文null");
            return;
        }
        LogUtil.i("Report", String.format("上报:eventType=%s,data=%s",eventType,data));
        AnalyticsHelper.reportEvent(context,eventType,data);
    }
}
