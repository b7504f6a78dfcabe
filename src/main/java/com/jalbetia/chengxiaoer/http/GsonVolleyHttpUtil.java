/*
 * Sends HTTP requests through one shared Volley queue and turns each JSON reply into an object
 * with one shared Gson instance. The GET and POST helpers, including the signed V3 ones, all end
 * in add2, which builds the URL or form body, picks the Volley method, sets a retry policy and
 * enqueues. The reply is decoded to a string off the main thread, then parsed and handed to
 * OnSuccessListener; any failure reaches OnErrorListener as text. If initVolley was not called
 * first, the queue is created lazily from Assistant's context. File downloads bypass Volley and
 * use an xUtils HttpUtils instance with progress callbacks.
 */
package com.jalbetia.chengxiaoer.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalbetia.chengxiaoer.base.Assistant;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.CommonProgressDialog;
import com.jalbetia.chengxiaoer.utils.FileUtil;
import com.jalbetia.chengxiaoer.utils.MD5Encryption;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 说明 ： 基于Volley实现的网络框架, 并用Gson解析
 */
public class GsonVolleyHttpUtil {

    private static String TAG = GsonVolleyHttpUtil.class.getSimpleName();
    /**
     * Shared by every request: initVolley replaces it outright, and add2 creates it on first use
     * when it is still null.
     */
    private static RequestQueue mRequestQueue;
    private static Gson mGson;

    /**
     * Builds the Gson instance on the first call and reuses it for every later parse.
     */
    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
    /**
     * 初始化
     *
     * @param ctx 上下文Context
     */
    public static void initVolley(Context ctx) {
        // Each call builds a new queue from the context and replaces the shared one; requests
        // already added to an earlier queue stay in that queue.
        mRequestQueue = Volley.newRequestQueue(ctx);
    }


    /**
     * Progress dialog shared by all add2 requests; the response and error paths dismiss it only
     * when isShowDialog is set and it is non-null, then clear it so a later callback does not
     * dismiss it again.
     */
    static CommonProgressDialog dialog;

    /**
     * @param method            GET,POST,PUT,DELETE
     * @param url               网络地址
     * @param params            请求参数
     * @param onSuccessListener 请求成功执行的方法
     * @param onErrorListener   请求错误执行的方法
     * @param isShowDialog      是否显示加载框
     */
    public static void add2(final HttpRequest.HttpMethod method, String url,
                            final Map<String, String> params,
                            final OnSuccessListener onSuccessListener,
                            final OnErrorListener onErrorListener,
                            final boolean isShowDialog) {

        // POST keeps params out of the URL: here they are only logged, and they reach the server
        // as the form body built by getParams.
        if (method == HttpRequest.HttpMethod.POST) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("url:" + url);
            if (params != null)
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    buffer.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            Log.i(TAG, buffer.toString());

        } else if (method == HttpRequest.HttpMethod.GET) {

            // URL without the token, used for logging
            String logUrl = url;
            // The token is joined with '&', so the URL must already carry a query string, as it
            // does after addGetV3 appends '?appkey='; with no stored token the URL is left as
            // given.
            if (!StringUtil.isEmptyOrNull(SharedUtil.getTakon())) {
                url = url + "&token=" + SharedUtil.getTakon();
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append(url);
            if (params != null) {
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Each key and value is UTF-8 URL-encoded and appended with '&', e.g.
                        // {city: "a b"} turns "…?appkey=k&token=t" into "…&city=a+b"; null entries
                        // are not skipped here as they are in getParams, so GET params must be
                        // non-null.
                        buffer.append("&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    // The GET URL is logged only when params is non-null and every entry encoded.
                    Log.i(TAG, "url: " + logUrl);
                } catch (UnsupportedEncodingException e) {
                }
            }

            // The encoded URL replaces url, so a GET carries its params only in the query string.
            url = buffer.toString();
        } else {
            // PUT and DELETE are only logged; their params are left to getParams.
            Log.i(TAG, "url: " + url);
        }

        int requestMethod = httpMethodToRequestMethod(method);

        // The anonymous Request pairs this error listener with the overrides below; Volley runs
        // parseNetworkResponse off the main thread and delivers deliverResponse or onErrorResponse
        // on the main thread.
        Request<String> request = new Request<String>(requestMethod, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "请求错误: " + error.toString());
                if (isShowDialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                // Network errors, a timeout after the retry, and the ParseError from
                // parseNetworkResponse all arrive here as the VolleyError's text.
                onErrorListener.onError(error.toString());
            }

        }) {

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                String parsed;
                try {
                    // The body bytes are decoded with the charset named in Content-Type, or with
                    // Volley's default when none is given; an unsupported charset becomes a
                    // ParseError for the error listener.
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(parsed, HttpHeaderParser
                            .parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {

                Log.i(TAG, "返回: " + response);
                Object instance = null;
                try {
                    // The target type is the listener's first generic argument, from
                    // getGenericType(0); any Gson failure, such as JSON that does not match that
                    // type, is reported in place of success.
                    instance = getGson().fromJson(response, onSuccessListener.getGenericType(0));
                } catch (Exception e) {
                    Log.e("error", "填充的数据和对应Bean类的数据结构或类型不一致! BeanClass:" + onSuccessListener.getGenericType(0).getName() + "/n Data:" + response);
                    e.printStackTrace();
                    if (isShowDialog)
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    onErrorListener.onError(e.toString());
                    // Returning here keeps onSuccess from running after onError for the same
                    // response.
                    return;
                }
                if (isShowDialog)
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                onSuccessListener.onSuccess(instance);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Copies params into a new map and drops entries whose value is null; null params
                // give an empty map, so no form fields are sent.
                Map<String, String> map = new HashMap<String, String>();
                if (params != null) {
                    Iterator<?> iterator = params.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String value = params.get(key);
                        if (key != null && value != null) {
                            map.put(key, value);
                        }
                    }
                }

                return map;
            }


        };

        // The timeout is 5000 ms with one retry and a multiplier of 1: after a first timeout the
        // retry gets 5000 + 5000×1 = 10000 ms, and a second timeout goes to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000, 1,
                1f));

        // Lazy fallback for when initVolley was never called, using Assistant's context.
        if (mRequestQueue == null) {
            initVolley(Assistant.getContext());
        }
        mRequestQueue.add(request);

    }

    private static int httpMethodToRequestMethod(HttpRequest.HttpMethod httpMethod) {
        // A method other than the four listed keeps 0, which is Volley's Request.Method.GET, so
        // HEAD, for example, is sent as a GET.
        int requestMethod = 0;

        if (httpMethod == HttpRequest.HttpMethod.GET) {
            requestMethod = Request.Method.GET;
        } else if (httpMethod == HttpRequest.HttpMethod.POST) {
            requestMethod = Request.Method.POST;
        } else if (httpMethod == HttpRequest.HttpMethod.PUT) {
            requestMethod = Request.Method.PUT;
        } else if (httpMethod == HttpRequest.HttpMethod.DELETE) {
            requestMethod = Request.Method.DELETE;
        }

        return requestMethod;
    }


    /**
     * Same as the six-argument add2, with isShowDialog fixed to true.
     */
    public static void add2(final HttpRequest.HttpMethod method, String url,
                            final Map<String, String> params,
                            final OnSuccessListener onSuccessListener,
                            final OnErrorListener onErrorListener) {
        add2(method, url, params, onSuccessListener, onErrorListener, true);

    }

    /**
     * 保存Cookie
     */
    private static void saveCookie(HttpUtils httpUtils) {
    }

    /**
     * GET请求
     *
     * @param url            URL地址
     * @param params         请求参数
     * @param onSuccessListener 请求成功执行的方法
     * @param onErrorListener   请求错误执行的方法
     * @param isShowDialog   请求是是否显示加载框
     */
    public static void addGet(String url,
                              Map<String, String> params,
                              final OnSuccessListener onSuccessListener,
                              OnErrorListener onErrorListener,
                              boolean isShowDialog) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, params, onSuccessListener, onErrorListener, isShowDialog);
    }

    public static void addGet(String url,
                              OnSuccessListener onSuccessListener,
                              OnErrorListener onErrorListener,
                              boolean isShowDialog) {
        // Passes null params, so the URL is sent with only the token appended.
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, null, onSuccessListener, onErrorListener, isShowDialog);
    }

    /**
     * Overloads without an error listener substitute an OnDefErrorListener for the current
     * activity; those without isShowDialog take add2's default of true.
     */
    public static void addGet(String url,
                              Map<String, String> params,
                              final OnSuccessListener onSuccessListener,
                              boolean isShowDialog) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, params, onSuccessListener, new OnDefErrorListener(Assistant.getCurrentActiviy()), isShowDialog);
    }

    public static void addGet(String url,
                              final OnSuccessListener onSuccessListener,
                              boolean isShowDialog) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, null, onSuccessListener,new OnDefErrorListener(Assistant.getCurrentActiviy()), isShowDialog);
    }

    public static void addGet(String url,
                              OnSuccessListener onSuccessListener,
                              OnErrorListener onErrorListener) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, null, onSuccessListener, onErrorListener);
    }

    public static void addGet(String url,
                              final OnSuccessListener onSuccessListener) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.GET, url, null, onSuccessListener, new OnDefErrorListener(Assistant.getCurrentActiviy()));
    }

    /**
     * POST请求
     *
     * @param url            URL地址
     * @param params         请求参数
     * @param onSuccessListener 请求成功执行的方法
     * @param onErrorListener   请求错误执行
     * @param isShowDialog   请求是是否显示加载框
     */
    public static void addPost(String url,
                               Map<String, String> params,
                               final OnSuccessListener onSuccessListener,
                               OnErrorListener onErrorListener,
                               boolean isShowDialog) {
        // The POST helpers mirror addGet, except that the map becomes the form body and no token
        // is added.
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.POST, url, params, onSuccessListener, onErrorListener, isShowDialog);
    }

    public static void addPost(String url,
                               Map<String, String> params,
                               final OnSuccessListener onSuccessListener,
                               boolean isShowDialog) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.POST, url, params, onSuccessListener, new OnDefErrorListener(Assistant.getCurrentActiviy()), isShowDialog);
    }

    public static void addPost(String url,
                               Map<String, String> params,
                               final OnSuccessListener onSuccessListener,
                               OnErrorListener onErrorListener) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.POST, url, params, onSuccessListener, onErrorListener);
    }

    public static void addPost(String url,
                               Map<String, String> params,
                               final OnSuccessListener onSuccessListener) {
        GsonVolleyHttpUtil.add2(HttpRequest.HttpMethod.POST, url, params, onSuccessListener, new OnDefErrorListener(Assistant.getCurrentActiviy()));
    }


    /**
     * Receives a plain string: the VolleyError text, the Gson exception text, or the download
     * failure message.
     */
    public interface OnErrorListener {
        public void onError(String error);
    }

    /**
     * Gets the download progress that downLoad forwards from xUtils: total and current counts, and
     * whether the transfer is an upload.
     */
    public interface OnLoadingListener {
        public void onLoading(long total, long current, boolean isUploading);
    }


    // 签名: appKey、时间戳、随机串排序拼接后加上密钥做MD5
    public static void addGetV3(String url,
                                final OnSuccessListener onSuccessListener,
                                OnErrorListener onErrorListener,
                                boolean isShowDialog) {
        String appKey = "YOUR_APP_KEY";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The nonce is the UUID text without dashes, 32 hex characters, and is new for each
        // request.
        String nonce = String.valueOf(UUID.randomUUID()).replaceAll("-", "");
        String[] ArrTmp = {appKey, timeStamp, nonce};
        // Sorting is lexicographic by char code, so digits come before lowercase letters: appKey
        // "ab", timeStamp "123" and nonce "9f2a" sort to "123", "9f2a", "ab" and join as
        // "1239f2aab" before the secret is appended.
        Arrays.sort(ArrTmp);
        String tmpStr = "";
        for (int i = 0; i < ArrTmp.length; i++) {
            tmpStr += ArrTmp[i];
        }
        // The secret is used only inside sign; just appkey, timeStamp, nonce and sign travel with
        // the request.
        String sign = MD5Encryption.getPassword32(tmpStr + "YOUR_APP_SECRET");

        // This '?' starts the query string, which add2's GET branch then extends with '&token='
        // and the encoded params.
        url += "?appkey=" + appKey;
        Map<String, String> params = new HashMap<String, String>();
        params.put("timeStamp", timeStamp);
        params.put("nonce", nonce);
        params.put("sign", sign);
        GsonVolleyHttpUtil.addGet(url, params, onSuccessListener, onErrorListener, isShowDialog);
    }

    public static void addGetV3(String url,
                                Map<String, String> params,
                                final OnSuccessListener onSuccessListener,
                                OnErrorListener onErrorListener,
                                boolean isShowDialog) {
        String appKey = "YOUR_APP_KEY";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(UUID.randomUUID()).replaceAll("-", "");
        String[] ArrTmp = {appKey, timeStamp, nonce};
        Arrays.sort(ArrTmp);
        String tmpStr = "";
        for (int i = 0; i < ArrTmp.length; i++) {
            tmpStr += ArrTmp[i];
        }
        String sign = MD5Encryption.getPassword32(tmpStr + "YOUR_APP_SECRET");

        url += "?appkey=" + appKey;
        // Writes into the caller's map, so params must be non-null and mutable, and it still holds
        // the signature fields after the call.
        params.put("timeStamp", timeStamp);
        params.put("nonce", nonce);
        params.put("sign", sign);
        GsonVolleyHttpUtil.addGet(url, params, onSuccessListener, onErrorListener, isShowDialog);
    }


    public static void addPOSTV3(String url,
                                 Map<String, String> paramBody,
                                 final OnSuccessListener onSuccessListener,
                                 OnErrorListener onErrorListener,
                                 boolean isShowDialog) {
        String appKey = "YOUR_APP_KEY";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(UUID.randomUUID()).replaceAll("-", "");
        // toLowerCase changes neither value, since the timestamp is digits and UUID text is
        // already lowercase hex, so the sign comes out as in the other variants.
        String[] ArrTmp = {appKey, timeStamp.toLowerCase(), nonce.toLowerCase()};
        Arrays.sort(ArrTmp);
        String tmpStr = "";
        for (int i = 0; i < ArrTmp.length; i++) {
            tmpStr += ArrTmp[i];
        }
        String sign = MD5Encryption.getPassword32(tmpStr + "YOUR_APP_SECRET");
        // Here appkey goes into the POST body with the other signature fields, and the caller's
        // map is modified in place.
        paramBody.put("appkey", appKey);
        paramBody.put("timeStamp", timeStamp);
        paramBody.put("nonce", nonce);
        paramBody.put("sign", sign);
        GsonVolleyHttpUtil.addPost(url, paramBody, onSuccessListener, onErrorListener, isShowDialog);
    }

    public static void addPOSTV3(String url,
                                 final OnSuccessListener onSuccessListener,
                                 OnErrorListener onErrorListener,
                                 boolean isShowDialog) {
        String appKey = "YOUR_APP_KEY";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(UUID.randomUUID()).replaceAll("-", "");
        String[] ArrTmp = {appKey, timeStamp, nonce};
        Arrays.sort(ArrTmp);
        String tmpStr = "";
        for (int i = 0; i < ArrTmp.length; i++) {
            tmpStr += ArrTmp[i];
        }
        String sign = MD5Encryption.getPassword32(tmpStr + "YOUR_APP_SECRET");

        // In this variant appkey rides in the URL query, while timeStamp, nonce and sign form the
        // POST body.
        url += "?appkey=" + appKey;
        Map<String, String> params = new HashMap<String, String>();
        params.put("timeStamp", timeStamp);
        params.put("nonce", nonce);
        params.put("sign", sign);
        GsonVolleyHttpUtil.addPost(url, params, onSuccessListener, onErrorListener, isShowDialog);
    }


    public static void downLoad(String url, final OnSuccessListener onSuccessListener, final OnLoadingListener onLoadingListener, final OnErrorListener onErrorListener, final boolean isShowDialog) {

        // The shared CommonProgressDialog instance is shown only when requested; the same flag
        // guards each later dismiss, since progressDialog is null otherwise.
        final CommonProgressDialog progressDialog = isShowDialog ? CommonProgressDialog.getInstance() : null;
        if (isShowDialog)
            progressDialog.show();

        // Downloads go through xUtils, not the Volley queue, so add2's retry policy and the static
        // dialog field do not apply here.
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        // The target path comes from FileUtil.createFile, called with the download directory and
        // file-name constants from SystemConst.
        String file = FileUtil.createFile(SystemConst.DOWNLOAD_FILE, SystemConst.DOWNLOAD_APP);
        http.download(
                url,
                file,
                params,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        if (isShowDialog)
                            progressDialog.dismiss();
                        // Success reports the fixed string "success" rather than a parsed object;
                        // the saved file is at the path passed to download.
                        onSuccessListener.onSuccess("success");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Progress is forwarded unchanged, so onLoadingListener must be non-null
                        // even when the caller has no use for progress.
                        onLoadingListener.onLoading(total,current,isUploading);
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        if (isShowDialog)
                            progressDialog.dismiss();
                        // The listener receives xUtils' failure message, not the exception.
                        onErrorListener.onError(message);
                    }

                });
    }

}
