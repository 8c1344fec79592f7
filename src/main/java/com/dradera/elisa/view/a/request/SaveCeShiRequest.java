/*
 * Describes the api/Login/user_ceshi_save call, carrying uid, content and shuju_image under
 * matching FieldName keys.
 */
package com.dradera.elisa.view.a.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class SaveCeShiRequest extends BaseRequest {

    @FieldName("uid")
    String uid;
    @FieldName("content")
    String content;
    @FieldName("shuju_image")
    String shuju_image;

    public SaveCeShiRequest(String uid,String content,String shuju_image) {
        this.uid = uid;
        this.content = content;
        this.shuju_image = shuju_image;
    }


    @Override
    public String getUrl() {
        return "api/Login/user_ceshi_save";
    }

    /**
     * Returns true from needLongTime, an override that none of the other request classes in this
     * package make.
     */
    @Override
    public boolean needLongTime() {
        return true;
    }
}
