/*
 * Request base whose body is multipart form data. Each public FieldName field becomes a part: a
 * FileBean becomes one file part, a List becomes one file part per entry, and any other value
 * becomes a text part. getRequestBody tries this multipart body first and falls back to the
 * inherited JSON or form body only when no such field produced a part. getFileRequestBody
 * separately gives a body that streams a content Uri.
 */
package com.dradera.elisa.net.base;

import android.net.Uri;
import android.text.TextUtils;

import com.dradera.elisa.ElisaApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * Comment: 使用MultipartBody作为RequestBody（上传图片）
 */
public abstract class CommonFileRequest extends BaseRequest {

    @Override
    protected RequestBody getRequestBody() {
        RequestBody requestBody;
        MultipartBody.Builder bodyBuilder = initFileFormBody();
        if (bodyBuilder != null) return bodyBuilder.build();

        if (!isPostForm()) {
            JSONObject jsonObject = initJsonBody();
            if (jsonObject == null) {
                return null;
            }
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        }else {
             FormBody.Builder formBodyBuilder = initFormBody();
             if (formBodyBuilder == null) return null;
            requestBody = formBodyBuilder.build();
        }
        return requestBody;
    }

    /**
     * MultipartBody封装
     *
     * @return MultipartBody.Builder
     */
    public MultipartBody.Builder initFileFormBody() {
        fieldString = new StringBuilder();
        // getFields returns only public fields, inherited ones included, unlike the
        // getDeclaredFields used by the parent builders. A non-public FieldName field is therefore
        // not sent here.
        Field[] fields = getClass().getFields();
        if (fields == null || fields.length == 0) return null;

        // The same media type is used for every file part, whatever the file's real type.
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Field field : fields) {
            field.getAnnotations();
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null && !Modifier.isStatic(field.getModifiers())) {
                try {
                    String key = fieldName.value();
                    field.setAccessible(true);
                    Object value = field.get(this);
                    fieldString.append(key);
                    fieldString.append("=");

                    if (value instanceof FileBean) {
                        //此处单独处理FileBean，其他值，则按照正常文字处理
                        String filePath = ((FileBean) value).getUrls();
                        // The path comes from getUrls, and the part's filename is the file's last
                        // path segment.
                        value = new File(filePath);
                        builder.addFormDataPart(key, ((File) value).getName(), RequestBody.create(MEDIA_TYPE_IMAGE, (File) value));
                    } else if (value instanceof List) {
                        // Entries are used as FileBean, and those with an empty path are skipped.
                        // Example: key imgs with paths a.jpg and b.jpg adds two parts named
                        // "imgs[]", and the summary reads "imgs=(☆a.jpg,☆b.jpg,)".
                        List<FileBean> list = (List<FileBean>) value;
                        fieldString.append("(");
                        for (int i = 0; i < list.size(); i++) {
                            if (!TextUtils.isEmpty(list.get(i).getUrls())) {
                                File file = new File(list.get(i).getUrls());
                                builder.addFormDataPart(key + "[]", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
                                fieldString.append("☆" + file.getName());
                                fieldString.append(",");
                            }
                        }
                        fieldString.append(")");
                    } else {
                        builder.addFormDataPart(key, String.valueOf(value));
                        fieldString.append(String.valueOf(value));
                    }
                    fieldString.append(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fieldString.length() > 0) {
            fieldString.delete(fieldString.length() - 1, fieldString.length());
        }
        // No annotated field: no multipart body (it cannot be empty); getRequestBody goes on to JSON or form.
        return fieldString.length() > 0 ? builder : null;
    }

    /**
     * 传输文件流
     * @param uri
     * @return
     */
    public RequestBody getFileRequestBody(final Uri uri) {
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                // This content type is sent as is, with no boundary added.
                return MediaType.parse("multipart/form-data");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                InputStream inputStream = null;
                try {
                    // The Uri is opened through the application's ContentResolver only when OkHttp
                    // writes the body, and the stream is closed after each write. No length is
                    // declared, so OkHttp treats the length as unknown.
                    inputStream = ElisaApplication.getInstance().getContentResolver().openInputStream(uri);
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        };
    }
}
