/*
 * Fetches the carousel program list over HTTP on a background thread, parses the JSON into an
 * SNCarouselProgramListBean and reports it through listener. createUrl fills the URL template from
 * mParams, using defaults for missing values. doRequest starts a thread whose run tries
 * getRemoteData first and then falls back to getLocalData, which reads the copy saveLocalData
 * wrote after the last good parse. Both paths parse through parseData, which calls parseJson to
 * build the bean tree and then makeWrapperBean to attach filtered wrapper lists. failBean is
 * shared state inside the Runnable: getRemoteData resets and fills it, and run reads it when it
 * calls queryFailed.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.ixraren.ottplayer.entity.transaction.RemoteFailBean;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNCarouselProgramListReader extends RemoteReader<SNCarouselProgramListBean> {
    /**
     * Tag attached to every log line written by this reader.
     */
    static final String TAG = "SNCarouselProgramListReader";
    /**
     * LOCAL_FILE_PARENT and LOCAL_FILE_NAME together give the cache path
     * BASE_FILE_DIR/carousel/programlist, which getLocalData and saveLocalData both use; they are
     * non-final statics, so changing them moves the cache for every instance.
     */
    static String LOCAL_FILE_PARENT = "carousel";
    static String LOCAL_FILE_NAME = "programlist";


    /**
     * Fills the template from UrlConfig.getSNCarsouslProgramList with String.format, passing
     * productLineId, version, ssgwChannel, appver and channel_id in that order, so the template's
     * placeholders must take them in the same order.
     */
    private String createUrl(String productLineId, String version,
                             String ssgwChannel, String appver, String channel_id) {
        String mUrl = String.format(UrlConfig.getSNCarsouslProgramList(),
                productLineId, version, ssgwChannel, appver, channel_id);
        LogUtils.d(TAG, "[createUrl] get carsoul program list url:" + mUrl);
        return mUrl;
    }

    /**
     * The params argument is never read; all values come from mParams. productLineId, version and
     * ssgwChannel fall back to defaults when missing or empty, while appver and channel_id start
     * as an empty string and are replaced only when their key is present.
     */
    @Override
    protected String createUrl(String[] params) {
        String productLineId = null;
        String version = null;
        String ssgwChannel = null;
        String appver = "";
        String channel_id = "";
        if (mParams != null) {
            productLineId = mParams.get("sn_productLineId");
            version = mParams.get("sn_version");
            ssgwChannel = mParams.get("sn_ssgwChannel");
            if (mParams.containsKey("appver")) {
                appver = mParams.get("appver");
            }
            if (mParams.containsKey("channel_id")) {
                channel_id = mParams.get("channel_id");
            }
        }
        // The default product line depends on the host level: "1" when HOST_LEVEL is PRD,
        // otherwise "72".
        if (TextUtils.isEmpty(productLineId)) {
            if (Constants.ProductDataLevel.PRD == Constants.HOST_LEVEL)
                productLineId = "1";
            else productLineId = "72";
        }
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        if (TextUtils.isEmpty(ssgwChannel)) {
            ssgwChannel = "ott.carousel";
        }
        return createUrl(productLineId, version, ssgwChannel, appver, channel_id);
    }

    @Override
    protected void doRequest() {
        // Built once before the thread starts, so the request and every failure report carry the
        // same URL; passing null works because the override ignores its argument.
        final String url = createUrl(null);
        // Network and file work both run on this new thread, so listener callbacks arrive on it
        // rather than on the caller's thread.
        Thread network2LoacalThread = new Thread(new Runnable() {
            // Carries the error from getRemoteData to the final queryFailed call; a code of -1
            // means no error has been recorded.
            private RemoteFailBean failBean = new RemoteFailBean();

            @Override
            public void run() {
                // Remote data comes first: a non-null result with at least one cataLinkCarousels
                // entry is reported and ends the run. Because the early return sits inside the
                // listener check, a null listener always falls through to the cache read.
                SNCarouselProgramListBean datas = getRemoteData();
                if (listener != null) {
                    if (datas != null && datas.getCataLinkCarousels().size() > 0) {
                        listener.querySucceed(datas, "");
                        return;
                    } else {
                        // A code still at -1 means the request and parse succeeded but yielded no
                        // entries, so code 136 with a fixed message and the URL is recorded,
                        // giving a later queryFailed a reason.
                        if (-1 == failBean.code) {
                            failBean.code = 136;
                            failBean.msg = "\u8f6e\u64ad\u8282\u76ee\u5355\u6570\u636e\u975e\u6cd5\uff0c\u6216\u8005\u5df2\u7ecf\u4e0b\u7ebf";
                            failBean.url = url;
                        }
                    }
                }
                // Falls back to the cached copy. Only if it also lacks entries is the error held
                // in failBean reported, which means a usable cache hides any network failure.
                SNCarouselProgramListBean localDatas = getLocalData();
                if (localDatas != null && localDatas.getCataLinkCarousels().size() > 0) {
                    if (listener != null) {
                        listener.querySucceed(localDatas, "");
                    }
                } else if (listener != null) {
                    listener.queryFailed(failBean.code, failBean.msg, url);
                }
            }

            // Used by both the remote and the local path. It throws JSONException for text that is
            // not a JSON object, and it returns null when parseJson yields no cataLinkCarousels,
            // so callers treat null as unusable; otherwise wrapper lists are added before the bean
            // is returned.
            public SNCarouselProgramListBean parseData(String response) throws JSONException {
                JSONObject root = new JSONObject(response);
                SNCarouselProgramListBean data = parseJson(root);
                if (data == null || data.getCataLinkCarousels() == null) return null;
                makeWrapperBean(data);
                return data;
            }

            // For each carousel, builds a wrapper list that keeps only programs whose videoType is
            // not 0 and records each program's position in the original list. Example: types [3,
            // 0, 1] give two wrappers with index 0 and 2. Only the cataLinkCarousels entry at
            // index 0 is visited, matching parseJson, which builds at most that entry.
            private void makeWrapperBean(SNCarouselProgramListBean data) {
                for (int i = 0; i <= 0; i++) {
                    if (null == data.getCataLinkCarousels().get(i) || null == data.getCataLinkCarousels().get(i).getCarousels()) {
                        continue;
                    }
                    int carouselSize = data.getCataLinkCarousels().get(i).getCarousels().size();
                    for (int j = 0; j < carouselSize; j++) {
                        List<SimpleVideoBean> listdata = data.getCataLinkCarousels().get(i).getCarousels().get(j).getList();
                        if (listdata != null) {
                            List<WrapperBean> wrapperList = new ArrayList<WrapperBean>();
                            int listSize = listdata.size();
                            for (int k = 0; k < listSize; k++) {
                                // parseJson gives hidden programs videoType 0, so they are left
                                // out here but remain in getList.
                                if (listdata.get(k).videoType != 0) {// programs with videoType 0 are left out

                                    WrapperBean wrapperBean = new WrapperBean();
                                    wrapperBean.index = k;
                                    wrapperBean.data = listdata.get(k);
                                    wrapperList.add(wrapperBean);
                                }
                            }
                            // Carousels whose program list is null get no wrapper list set.
                            data.getCataLinkCarousels().get(i).getCarousels().get(j).setWrapperList(wrapperList);
                        }
                    }
                }
            }

            // Blocking GET of url that returns the parsed bean, or null. Failure paths write
            // failBean instead of throwing to run.
            final private SNCarouselProgramListBean getRemoteData() {
                SNCarouselProgramListBean data = null;
                okhttp3.Request request = new Request.Builder()
                        .get()
                        .tag(this)
                        .url(url)
                        .build();
                // Resets the error so a code from an earlier call is never reported; run relies on
                // -1 after this point to mean that no error was recorded.
                failBean.code = -1;
                failBean.msg = null;
                failBean.url = null;

                String responseStr = null;
                try {
                    // A null response is treated as a connection failure, code 111.
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    if (mResponse == null) {
                        LogUtils.e(TAG, "callback fail because exception:mResponse = null");
                        failBean.code = 111;
                        failBean.msg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
                        return null;
                    }
                    LogUtils.d(TAG, "[SNCarsoulProgramListReader][doGetData]issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        // The timer starts after headers arrive, so the logged time covers reading
                        // the body, parsing and writing the cache, not the network wait.
                        long requestStartTime = System.currentTimeMillis();
                        responseStr = mResponse.body().string();
                        data = parseData(responseStr);
                        if (data == null || data.getCataLinkCarousels() == null) {
                            failBean.code = 126;
                            failBean.msg = "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u5f02\u5e38";
                            failBean.url = url;
                            return null;
                        }
                        // Only text that parsed into a bean with a cataLinkCarousels list is
                        // cached, so getLocalData sees only text that once parsed; a list with no
                        // entries is still cached.
                        saveLocalData(responseStr);
                        LogUtils.d(TAG, "[onResponse] spend time:" + String.valueOf(System.currentTimeMillis() - requestStartTime) + "ms,with data count:" + data.getCataLinkCarousels().size());
                    } else {
                        // For a non-2xx reply, the HTTP status code itself becomes the failure
                        // code.
                        failBean.code = mResponse.code();
                        failBean.msg = "\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38";
                        failBean.url = url;
                    }
                } catch (SocketException exception) {
                    LogUtils.e(TAG, "callback fail because exception:" + exception.toString());
                    failBean.code = 111;
                    failBean.msg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
                    failBean.url = url;
                    return data;
                } catch (SocketTimeoutException exception) {
                    LogUtils.e(TAG, "callback fail because exception:" + exception.toString());
                    failBean.code = 111;
                    failBean.msg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
                    failBean.url = url;
                } catch (UnknownHostException exception) {
                    // The failure is recorded only when listener is set; otherwise failBean keeps
                    // code -1.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + exception.toString());
                        failBean.code = 114;
                        failBean.msg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
                        failBean.url = url;
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "\u6570\u636e\u89e3\u6790\u9519\u8bef";
                    failBean.url = url;
                } catch (JSONException e) {
                    LogUtils.e(TAG, "[getDataVideoBean][" + e.toString() + "][with response:");
                    LogUtils.e(TAG, responseStr);
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "JSON\u89e3\u6790\u5f02\u5e38";
                    failBean.url = url;
                } catch (Exception e) {
                    e.printStackTrace();
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "\u6570\u636e\u5f02\u5e38";
                    failBean.url = url;
                } finally {
                    // Closing the body releases the connection; this runs on every path, including
                    // the early returns above.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
                return data;
            }

            // Reads the whole cache file into memory in 4 KB chunks, then parses it with the same
            // parseData as the network path. A missing or unreadable file is only logged, and any
            // bytes read so far are still parsed; a JSONException from empty or broken text is
            // caught, so the result is null.
            final private SNCarouselProgramListBean getLocalData() {
                LogUtils.d(TAG, "[SNCarsoulProgramListReader][getLocalData]");
                String filePath = FileUtil.BASE_FILE_DIR + File.separator + LOCAL_FILE_PARENT + File.separator + LOCAL_FILE_NAME;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                InputStream inputStream = null;
                String responseStr;
                SNCarouselProgramListBean data = null;
                try {
                    inputStream = new FileInputStream(filePath);
                    byte[] buffer = new byte[4 * 1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Decoding uses the default charset, the same one getBytes uses in saveLocalData.
                responseStr = outputStream.toString();
                try {
                    data = parseData(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return data;
            }

            // Replaces the cache file with the response text. mkdir creates only the immediate
            // parent directory, not BASE_FILE_DIR itself. IOExceptions are logged, not rethrown,
            // so a failed save never changes what getRemoteData returns.
            final private void saveLocalData(String info) {
                LogUtils.d(TAG, "[SNCarsoulProgramListReader][saveLocalData]");
                File savedFile = new File(FileUtil.BASE_FILE_DIR + File.separator + LOCAL_FILE_PARENT + File.separator + LOCAL_FILE_NAME);
                OutputStream outputStream = null;
                try {
                    if (!savedFile.exists()) {
                        savedFile.getParentFile().mkdir();
                        savedFile.createNewFile();
                    } else {
                        savedFile.delete();
                        savedFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(savedFile);
                    outputStream.write(info.getBytes());
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        network2LoacalThread.start();

    }

    /**
     * Maps the response JSON into the bean tree: responseCode and responseMsg at the top level,
     * everything else under responseData. The opt getters turn missing keys into 0 or an empty
     * string instead of throwing, so partial JSON still gives a bean. cataLinkCarousels stays
     * unset when its array is absent, which parseData turns into null.
     */
    final SNCarouselProgramListBean parseJson(JSONObject json) {
        LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson]");
        if (json == null) {
            LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson][with json null.]");
            return null;
        }
        SNCarouselProgramListBean data = new SNCarouselProgramListBean();

        JSONObject responseField = json.optJSONObject("responseData");
        int intValue;
        String stringValue;
        String code = json.optString("responseCode");
        String msg = json.optString("responseMsg");
        data.setResponseCode(code);
        data.setResponseMsg(msg);
        if (responseField != null) {
            intValue = responseField.optInt("currentVersion");
            data.setCurrentVersion(intValue);
            intValue = responseField.optInt("code");
            data.setCode(intValue);

            JSONObject serverField = responseField.optJSONObject("server");
            if (serverField != null) {
                Long currentTime;
                currentTime = serverField.optLong("currentTime");
                data.setCurrentTime(currentTime);
            }


            JSONArray cataLinkCarousels = responseField.optJSONArray("cataLinkCarousels");
            if (cataLinkCarousels != null) {
                int len = cataLinkCarousels.length();
                List<SNCarouselProgramListBean.CataLinkCarouselsBean> cataLinkCarouselsList = new ArrayList<SNCarouselProgramListBean.CataLinkCarouselsBean>();
                // Only the entry at index 0 is read. A missing or non-object first entry leaves
                // the list empty, which run treats as no data.
                for (int i = 0; i <= 0; i++) {
                    JSONObject cataLinkCarouselsField = cataLinkCarousels.optJSONObject(i);
                    if (cataLinkCarouselsField == null) continue;
                    SNCarouselProgramListBean.CataLinkCarouselsBean cataLinkCarouselsBean = new SNCarouselProgramListBean.CataLinkCarouselsBean();
                    intValue = cataLinkCarouselsField.optInt("id");
                    cataLinkCarouselsBean.setId(intValue);
                    stringValue = cataLinkCarouselsField.optString("title");
                    cataLinkCarouselsBean.setTitle(stringValue);

                    JSONArray carouselsArray = cataLinkCarouselsField.optJSONArray("carousels");
                    if (carouselsArray != null) {
                        List<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean> carouselsBeanList = new ArrayList<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean>();
                        int carouselsLen = carouselsArray.length();
                        for (int cli = 0; cli < carouselsLen; cli++) {
                            JSONObject carouselsField = carouselsArray.optJSONObject(cli);
                            SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean carouselsBean = new SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean();
                            intValue = carouselsField.optInt("id");
                            carouselsBean.setId(intValue);
                            stringValue = carouselsField.optString("title");
                            carouselsBean.setTitle(stringValue);

                            // The backup program's numeric id is stored as decimal text in url,
                            // the same way contentId is handled below.
                            JSONObject backupProgramObject = carouselsField.optJSONObject("backupProgram");
                            if (backupProgramObject != null) {
                                SimpleVideoBean backupSimpleVideoBean = new SimpleVideoBean();
                                backupSimpleVideoBean.url =String.valueOf(backupProgramObject.optInt("id"));
                                String backupProgramTitle =  backupProgramObject.optString("title");
                                backupSimpleVideoBean.title = backupProgramTitle;
                                carouselsBean.setBackupProgram(backupSimpleVideoBean);
                            }

                            JSONArray programs = carouselsField.optJSONArray("programs");
                            List<SimpleVideoBean> programsBeanList = new ArrayList<SimpleVideoBean>();
                            if (programs != null) {
                                int programsLen = programs.length();
                                for (int pr = 0; pr < programsLen; pr++) {
                                    JSONObject programsField = programs.optJSONObject(pr);
                                    if (programsField == null) continue;
                                    SimpleVideoBean programsBean = new SimpleVideoBean();
                                    // The content id becomes url as decimal text; for example 1024
                                    // gives "1024", and a missing key gives "0".
                                    int id = programsField.optInt("contentId");
                                    programsBean.url = String.valueOf(id);
                                    stringValue = programsField.optString("contentDisplayTitle");
                                    programsBean.title = stringValue;
                                    // Start and end times are kept as decimal strings of the
                                    // longs; a missing key gives "0".
                                    Long beginTime = programsField.optLong("startTime");
                                    Long endTime = programsField.optLong("endTime");
                                    programsBean.beginTime = String.valueOf(beginTime);
                                    programsBean.endTime = String.valueOf(endTime);
                                    stringValue = programsField.optString("columnTitle");
                                    programsBean.columnTitle = stringValue;
                                    // extra has six slots, but only slots 1 and 2 (both duration)
                                    // and slot 3 (contentTitle) are filled; the others stay null.
                                    programsBean.extra = new String[6];
                                    stringValue = programsField.optString("duration");
                                    programsBean.extra[1] = stringValue;
                                    stringValue = programsField.optString("duration");
                                    programsBean.extra[2] = stringValue;
                                    stringValue = programsField.optString("contentTitle");
                                    programsBean.extra[3] = stringValue;
                                    // hidden set to true forces videoType 0 whatever contentVt
                                    // says, and makeWrapperBean then drops the program; a missing
                                    // contentVt also gives 0.
                                    boolean bHide = programsField.optBoolean("hidden");
                                    if (bHide) programsBean.videoType = 0;
                                    else {
                                        intValue = programsField.optInt("contentVt");
                                        programsBean.videoType = intValue;
                                    }
                                    programsBeanList.add(programsBean);
                                }
                            }
                            // Every carousel gets a program list, which is empty when programs is
                            // absent.
                            carouselsBean.setList(programsBeanList);
                            carouselsBeanList.add(carouselsBean);
                        }
                        cataLinkCarouselsBean.setCarousels(carouselsBeanList);
                    }
                    cataLinkCarouselsList.add(cataLinkCarouselsBean);
                }
                data.setCataLinkCarousels(cataLinkCarouselsList);
            }
        }
        return data;
    }

}
