/*
 * Requests the user's project list: only the uid, keyed "uid", is sent to
 * api/Login/chaxun_xiangmu.
 */
package com.dradera.elisa.view.c.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class XiangMuRequest extends BaseRequest {

    @FieldName("uid")
    String uid;  //uid

    public XiangMuRequest(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "api/Login/chaxun_xiangmu";
    }
}
