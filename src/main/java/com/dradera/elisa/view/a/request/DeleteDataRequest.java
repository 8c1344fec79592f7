/*
 * Describes the api/Login/user_ceshi_del call, sending the uid and ids strings under the FieldName
 * keys uid and ids, with ids passed as given.
 */
package com.dradera.elisa.view.a.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class DeleteDataRequest extends BaseRequest {

    @FieldName("uid")
    String uid;
    @FieldName("ids")
    String ids;


    public DeleteDataRequest(String uid, String ids) {
        this.uid = uid;
        this.ids = ids;
    }

    @Override
    public String getUrl() {
        return "api/Login/user_ceshi_del";
    }
}
