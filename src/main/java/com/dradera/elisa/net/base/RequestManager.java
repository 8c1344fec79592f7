/*
 * Sends the app's requests through OkHttp and delivers the parsed answer on the main thread.
 * sendRequest builds the call from a BaseRequest: it adds the token and uid headers, chooses GET
 * or POST, and adds the BASE_URL prefix. It enqueues the call and keeps the request in mRequests
 * until its answer is handled. By code, 200 goes to onRequestSuccessful, 206 and 207 go to
 * OnOtherLoginLinstener, and the rest go to onRequestError. sendFileRequest posts a JSON part plus
 * files as multipart to BASE_URL. cancel stops every tracked request of one listener.
 */
package com.dradera.elisa.net.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dradera.elisa.net.UrlConfig;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RequestManager {
    private static final String TAG = "RequestManager";
    private static RequestManager mInstance;
    /*
     * 单例模式
     * */
    private RequestManager() {

    }

    public static RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }


    /**
     * The default client, used unless needLongTime is true; sendFileRequest replaces it.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();//创建okHttpClient对象 等待请求
    /**
     * Used when needLongTime is true, with 10-minute connect, read and write limits.
     */
    private OkHttpClient mOkHttpLongClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.MINUTES).readTimeout(10, TimeUnit.MINUTES).writeTimeout(10, TimeUnit.MINUTES).build();
    /**
     * Added by sendRequest; removed in handleMessage once the answer is handled, or by cancel.
     */
    private List<BaseRequest> mRequests = new ArrayList<>();//进行中的请求


    public interface OnOtherLoginLinstener {
        void onOtherLogin();
        /**
         * 账号达到限制数量被删除
         */
        void onAccountDelete();
    }

    /**
     * Only one listener is held, and setting another replaces it. While it is null, 206 and 207
     * answers are not passed on.
     */
    private OnOtherLoginLinstener onOtherLoginLinstener;

    public void setOnOtherLoginLinstener(OnOtherLoginLinstener onOtherLoginLinstener) {
        this.onOtherLoginLinstener = onOtherLoginLinstener;
    }

    /**
     * 发送请求
     *
     * @param baseRequest 请求数据
     * @param backClass   请求class
     * @param isList      是否是List
     * @param listener    回调
     */
    public void sendRequest(final BaseRequest baseRequest, final Class backClass, final boolean isList, OnRequestListener listener) {
        mRequests.add(baseRequest);
        baseRequest.setListener(listener);
        String baseUrl = baseRequest.getUrl();

        Request.Builder builder = new Request.Builder();
        // Read from SPUtils at send time; a value that is missing is sent as an empty string.
        builder.addHeader("usertoken", SPUtils.getString("user_token", ""));
        builder.addHeader("uid", SPUtils.getString("user_id", ""));
        Log.d(TAG, "sendRequest: uid: "+ SPUtils.getString("user_id", ""));
        if (baseRequest.isGetType()) {
            builder.get();
            baseUrl = baseRequest.getGetTypeUrl();
        } else {
            // A request with no declared fields gets a null body here and is sent as GET.
            if (baseRequest.getRequestBody() != null) {
                builder.post(baseRequest.getRequestBody());
            } else {
                builder.get();
            }
        }
        // Example: "api/Login/sign" becomes BASE_URL + "api/Login/sign", while a path starting
        // with "http" is used unchanged.
        String finalBaseUrl = !baseUrl.startsWith("http") ? UrlConfig.BASE_URL + baseUrl : baseUrl;
        builder.url(finalBaseUrl);
        final Request request = builder.build();
        Call call;
        if (baseRequest.needLongTime()) {
            call = mOkHttpLongClient.newCall(request);
        } else {
            call = mOkHttpClient.newCall(request);
        }
        // Stored before enqueue so cancel can always reach the Call.
        baseRequest.setCall(call);
        // Logged after the body or query is built, so fieldString is set.
        LogUtil.d(TAG, "sendRequestaaaa: " + baseRequest.toString());
        call.enqueue(new Callback() {
            // Bound to the main looper, so every listener call below runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    // cancel sets the listener to null and has already removed the request from
                    // mRequests, so a late answer stops here.
                    if (baseRequest.getListener() == null) {
                        return;
                    }
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.getCode() == 200) {
                        baseRequest.getListener().onRequestSuccessful(baseRequest, response);
                    } else if (response.getCode() == 206) {
                        if (onOtherLoginLinstener != null) {
                            onOtherLoginLinstener.onOtherLogin();
                        }
                    } else if (response.getCode() == 207) {
                        if (onOtherLoginLinstener != null) {
                            onOtherLoginLinstener.onAccountDelete();
                        }
                    } else {
                        baseRequest.getListener().onRequestError(baseRequest, response);
                    }
                    mRequests.remove(baseRequest);
                }
            };

            @Override
            public void onFailure(Call call, IOException e) {
                BaseResponse response = new BaseResponse();
                // -1 marks a transport failure; because it is not 200, 206 or 207, it goes to
                // onRequestError.
                response.setCode(-1);
                response.setMsg(e.getMessage());
                android.os.Message message = new android.os.Message();
                message.what = 0;
                message.obj = response;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                /*
                 *此时的代码执行在子线程，修改UI的操作，请使用handler跳转到UI线程
                 * */
                String responseText = readBody(this, call, response);
                if (responseText == null) return;
                LogUtil.d(TAG, "onResponseaaaa: " + finalBaseUrl + "   response.body  " + responseText);
                BaseResponse mResponse;

                // A body that contains "System Error" anywhere is not parsed and becomes a -1
                // answer.
                if (!responseText.contains("System Error")) {
                    mResponse = BaseResponse.fromJson(responseText, backClass, isList);
                } else {
                    mResponse = new BaseResponse();
                    mResponse.setCode(-1);
                    mResponse.setMsg("System Error");
                }

                Message message = new Message();
                message.what = 0;
                message.obj = mResponse;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 发送文件上传请求
     *
     * @param backClass 请求class
     * @param KeyVo     请求参数，封装为JSON作为keyVo提交
     * @param imgs      要上传的文件路径
     */
    public void sendFileRequest(final Class backClass, final Map<String, Object> KeyVo, final List<String> imgs, final OnRequestListener listener) {
        // Replaces the shared default client with one that has a 30-second write timeout, so later
        // sendRequest calls without needLongTime use it as well.
        mOkHttpClient = new OkHttpClient.Builder().writeTimeout(30, TimeUnit.SECONDS).build();
        try {
            // Posts to BASE_URL itself, with no endpoint path.
            String postUrl = UrlConfig.BASE_URL;
            MediaType MEDIA_TYPE_IMAGE = MediaType.parse("multipart/form-data; charset=utf-8");

            //封装其他参数到keyVo
            JSONObject jsonObject = new JSONObject(KeyVo);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_IMAGE, jsonObject.toString());
            // The keyVo part carries the whole map as one JSON text, with an empty filename.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("keyVo", "", requestBody);
            //封装文件流
            for (int i = 0; i < imgs.size(); i++) {
                File f = new File(imgs.get(i));
                // Each path becomes one part named "imgs[]", in list order.
                builder.addFormDataPart("imgs[]", f.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, f));
            }

            RequestBody body = builder.build();
            final Request requests = new Request.Builder().url(postUrl).post(body).build();

            mOkHttpClient.newCall(requests).enqueue(new Callback() {
                // The listener hears the answer or the failure on the main thread, as with sendRequest.
                Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void onFailure(Call call, IOException e) {
                    BaseResponse response = new BaseResponse();
                    response.setCode(-1);
                    response.setMsg(e.getMessage());
                    // The request argument is null because no BaseRequest exists here. The call is
                    // not in mRequests, so cancel cannot stop it.
                    handler.post(() -> listener.onRequestError(null, response));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = readBody(this, call, response);
                    if (responseText == null) return;
                    LogUtil.d(TAG, "onResponseaaaa: " + postUrl + "   response.body  " + responseText);
                    BaseResponse mResponse = BaseResponse.fromJson(responseText, backClass, false);
                    handler.post(() -> {
                        if (mResponse.getCode() == 200) {
                            listener.onRequestSuccessful(null, mResponse);
                        } else {
                            listener.onRequestError(null, mResponse);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and the listener is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * The answer's body as text; a body that breaks off while read fails like the request itself,
     * through the callback's onFailure, and gives null.
     */
    private static String readBody(Callback callback, Call call, Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return null;
        }
    }

    /**
     * Matches listeners by identity. Matches are collected first and removed after the scan, so
     * the indexes stay valid while looping.
     */
    public void cancel(OnRequestListener listener) {
        List<BaseRequest> tempList = new ArrayList<>();
        for (int i = 0; i < mRequests.size(); i++) {
            if (mRequests.get(i).getListener() == listener) {
                mRequests.get(i).getCall().cancel();
                mRequests.get(i).setListener(null);
                tempList.add(mRequests.get(i));
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            mRequests.remove(tempList.get(i));
        }
    }
}
