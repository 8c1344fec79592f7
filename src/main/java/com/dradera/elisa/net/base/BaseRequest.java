/*
 * Base for every request. A subclass gives the path and marks its own fields with FieldName. The
 * builder methods then read those fields by reflection into a form body, a JSON body or a query
 * string. The overridable flags isGetType and isPostForm choose among these, and needLongTime
 * picks the client with longer timeouts. Each builder also rebuilds fieldString, a readable
 * summary that toString logs. RequestManager stores the listener and the Call here so the request
 * can be cancelled later.
 */
package com.dradera.elisa.net.base;

import com.dradera.elisa.net.UrlConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment: 网络请求的基类
 */
public abstract class BaseRequest {

    /**
     * 网络请求回调
     */
    private OnRequestListener mListener;

    /**
     * Summary of the most recently built parameters, reset by each builder method. It is null
     * until one of them has run.
     */
    protected StringBuilder fieldString;
    /**
     * Call请求
     */
    private Call mCall;

    /**
     * 获取请求url
     * @return url
     */
    public abstract String getUrl();

    /**
     * 设置请求回调
     * @param listener
     */
    public void setListener(OnRequestListener listener) {
        this.mListener = listener;
    }

    /**
     * 获得到请求回调
     * @return OnRequestListener
     */
    public OnRequestListener getListener() {
        return mListener;
    }

    /**
     * 设置Call 用于取消请求
     * @param call
     */
    public void setCall(Call call) {
        this.mCall = call;
    }

    /**
     * 获得到call 用于取消请求
     * @return Call
     */
    public Call getCall() {
        return mCall;
    }

    /**
     * 是否是Get请求
     * @return boolean
     */
    public boolean isGetType() {
        return false;
    }

    /**
     * 是否是Post表单提交 默认表单提交（都是String）。false：json提交
     * @return
     */
    public boolean isPostForm() {
        return true;
    }

    /**
     * 是否支持长时间的请求。true：10分钟超时
     * @return
     */
    public boolean needLongTime(){
        return false;
    }

    /**
     * 获取请求body
     * @return
     */
    protected RequestBody getRequestBody() {
        RequestBody requestBody;
        // The form and JSON branches each read the same FieldName fields; only the encoding
        // differs.
        if (isPostForm()) {
            FormBody.Builder bodyBuilder = initFormBody();
            if (bodyBuilder == null) {
                // A null body makes RequestManager.sendRequest fall back to a GET with no body.
                return null;
            }
            requestBody = bodyBuilder.build();
        } else {
            JSONObject jsonObject = initJsonBody();
            if (jsonObject == null) {
                return null;
            }
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(MEDIA_TYPE_JSON,jsonObject.toString());
        }
        return requestBody;
    }

    /**
     * Get请求链接
     * @return
     */
    public String getGetTypeUrl() {
        fieldString = new StringBuilder();
        // Only fields declared by the concrete subclass are read; inherited fields, such as this
        // class's own, are not.
        Field[] fields = getClass().getDeclaredFields();
        if (fields == null || fields.length == 0){
            return getUrl();
        }

        for (Field field : fields) {
            field.getAnnotations();
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null && !Modifier.isStatic(field.getModifiers())) {
                try {
                    String key = fieldName.value();
                    field.setAccessible(true);
                    // A null field is sent as the text "null".
                    String value = String.valueOf(field.get(this));
                    // Each pair is appended as "&key=value" after the path. For example, getUrl
                    // "api/x" with fields a=1 and b=2 gives "api/x&a=1&b=2".
                    fieldString.append("&");
                    fieldString.append(key);
                    fieldString.append("=");
                    fieldString.append(value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return getUrl() + fieldString.toString();
    }

    /**
     * FormBody封装
     * @return
     */
    public FormBody.Builder initFormBody() {
        fieldString = new StringBuilder();
        FormBody.Builder localBuilder;
        Field[] fields = getClass().getDeclaredFields();
        if (fields == null || fields.length == 0){
            return null;
        }
        localBuilder = new FormBody.Builder();
        for (Field field : fields) {
            field.getAnnotations();
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null && !Modifier.isStatic(field.getModifiers())) {
                try {
                    String key = fieldName.value();
                    field.setAccessible(true);
                    // A null field becomes the form value "null".
                    String value = String.valueOf(field.get(this));
                    fieldString.append(key);
                    fieldString.append("=");
                    // fieldString is only logged (toString), so a password is left out of it.
                    fieldString.append("pass".equals(key) ? "***" : value);
                    fieldString.append(",");
                    localBuilder.add(key, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Drops the trailing comma, so "a=1,b=2," becomes "a=1,b=2".
        if (fieldString.length() > 0) {
            fieldString.delete(fieldString.length() - 1, fieldString.length());
        }
        return localBuilder;
    }

    /**
     * JSON封装
     * @return
     */
    public JSONObject initJsonBody() {
        fieldString = new StringBuilder();
        Field[] fields = getClass().getDeclaredFields();
        if (fields == null || fields.length == 0){
            return null;
        }

        JSONObject json = new JSONObject();
        for (Field field : fields) {
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null && !Modifier.isStatic(field.getModifiers())) {
                try {
                    String key = fieldName.value();
                    field.setAccessible(true);
                    Object value = field.get(this);
                    fieldString.append(key);
                    fieldString.append("=");
                    fieldString.append(String.valueOf(value));
                    fieldString.append(",");
                    try {
                        // In org.json, put with a null value removes the key, so null fields are
                        // left out of the JSON, although the summary still shows them as "null".
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        if (fieldString.length() > 0) {
            fieldString.delete(fieldString.length() - 1, fieldString.length());
        }
        return json;
    }


    @Override
    public String toString() {
        // Depends on fieldString having been set by a builder method first, as sendRequest does
        // before it logs.
        if (getUrl().startsWith("http")) {
            return this.getUrl()+"   "+fieldString.toString();
        } else {
            return UrlConfig.BASE_URL + this.getUrl()+"   "+fieldString.toString();
        }
    }
}
