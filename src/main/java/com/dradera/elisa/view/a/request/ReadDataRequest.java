/*
 * Describes the api/Login/chaxun_details call, sending uid and ids under the FieldName keys uid
 * and ids, with no extra parameters.
 */
package com.dradera.elisa.view.a.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class ReadDataRequest extends BaseRequest {

    @FieldName("uid")
    String uid;
    @FieldName("ids")
    String ids;


    public ReadDataRequest(String uid, String ids) {
        this.uid = uid;
        this.ids = ids;
    }

    @Override
    public String getUrl() {
        return "api/Login/chaxun_details";
    }
}
