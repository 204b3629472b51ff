/*
 * Runs one server request off the main thread and turns the JSON reply into a d result.
 * onPreExecute calls c_2.a(), and doInBackground delegates to a(Void...). onPostExecute hands the
 * result, together with the d array, back to c_2.
 */
package com.umeng.analytics.social;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 基于网络请求的异步任务
 */
class UMSocialService$a extends AsyncTask<Void, Void, d> {
    String                     a;
    String                     b;
    UMSocialService$b           c_2;
    UMPlatformData[]           d;

    /**
     * 根据url链接和参数，向服务器请求，获取响应
     * @param params
     * @return
     */
    protected d a(Void... params) {
        // c.a is called with the url a alone when b is empty, and with a and b otherwise.
        String response = TextUtils.isEmpty(this.b) ? c.a(a) : c.a(a, b);
        int code = -404;
        String msg = "";
        String data = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            code = jsonObj.optInt("st");
            // optInt gives 0 when "st" is missing, so a zero or absent status becomes -404. For
            // example, {"st":200,"msg":"ok"} yields status 200, msg "ok" and an empty data string.
            if (code == 0) {
                code = -404;
            }
            msg = jsonObj.optString("msg");
            data = jsonObj.optString("data");
        } catch (Exception exception) {
            // Any parse failure yields status -99 and carries the exception.
            return new d(-99, exception);
        }
        d response2 = new d(code);
        if (!TextUtils.isEmpty(msg)) {
            response2.a(msg);
        }
        if (!TextUtils.isEmpty(data)) {
            response2.b(data);
        }
        return response2;
    }

    /**
     * 把请求的返回结果传递出去
     * @param response
     */
    protected void a(d response) {
        // With no callback set, the result is dropped.
        if (this.c_2 != null) {
            this.c_2.a(response, this.d);
        }
    }

    @Override
    protected d doInBackground(Void... params) {
        return a(params);
    }

    @Override
    protected void onPostExecute(d resp) {
        a(resp);
    }

    @Override
    protected void onPreExecute() {
        if (this.c_2 != null) {
            this.c_2.a();
        }
    }
}
