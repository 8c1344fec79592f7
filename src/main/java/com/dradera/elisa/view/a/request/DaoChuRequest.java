/*
 * Describes the api/Login/get_word call for the given uid and ids, adding a type parameter chosen
 * from the app language.
 */
package com.dradera.elisa.view.a.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;
import com.dradera.elisa.utils.LanguagesUtils;

public class DaoChuRequest extends BaseRequest {

    @FieldName("uid")
    String uid;
    @FieldName("ids")
    String ids;
    @FieldName("type")
    String type;

    public DaoChuRequest(String uid, String ids) {
        this.uid = uid;
        this.ids = ids;
        // A getLanguage() result of 1 gives type "2"; any other value gives "1".
        type = LanguagesUtils.getLanguage() == 1 ? "2" : "1";
    }

    @Override
    public String getUrl() {
        return "api/Login/get_word";
    }
}
