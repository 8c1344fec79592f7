/*
 * Holds one decoded server reply and builds it from JSON text with Gson. fromJson reads the code,
 * msg and content fields, and gives content the type chosen by the caller's class and list flag. A
 * parse failure is folded into the returned object instead of being thrown, so callers test the
 * code.
 */
package com.dradera.elisa.net.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A server answer: {"code":..,"msg":..,"content":..}.
 */
public class BaseResponse {
    private int code;
    private String msg;
    private Object content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getContent() {
        return content;
    }

    /**
     * Parses an answer; content becomes a clazz, a List of clazz when isList, or for String.class
     * its text. An answer that cannot be read gives code -1.
     */
    public static BaseResponse fromJson(String json, Class clazz, boolean isList) {
        BaseResponse response = new BaseResponse();
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            // A missing code field makes get return null and this call fail; the catch then sets
            // msg to the exception text.
            response.code = object.get("code").getAsInt();
            JsonElement msg = object.get("msg");
            // After a successful parse msg is never null: an absent or JSON-null msg becomes an
            // empty string.
            response.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
            JsonElement content = object.get("content");
            // An absent or null content leaves content null while code and msg stay set.
            if (content != null && !content.isJsonNull()) {
                Gson gson = new Gson();
                if (isList) {
                    List<Object> list = new ArrayList<>();
                    // getAsJsonArray throws when isList is set but content is not an array, so
                    // that reply also ends with code -1.
                    for (JsonElement item : content.getAsJsonArray()) {
                        list.add(gson.fromJson(item, clazz));
                    }
                    response.content = list;
                } else if (clazz == String.class) {
                    // A quoted value yields its text, while an object or array yields its JSON
                    // text; {"a":1} stays as that string.
                    response.content = content.isJsonPrimitive() ? content.getAsString() : content.toString();
                } else {
                    response.content = gson.fromJson(content, clazz);
                }
            }
        } catch (RuntimeException e) {
            response.code = -1;
            response.msg = e.toString();
        }
        return response;
    }
}
