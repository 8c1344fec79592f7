/*
 * Sends the current version number as banben_number to the banben endpoint; only the constructor
 * sets it.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class VersionRequest extends BaseRequest {
    @FieldName("banben_number")
    String banben_number;//当前版本号
    public VersionRequest(String versionnumber){
        this.banben_number = versionnumber;
    }
    @Override
    public String getUrl() {
        return "api/Login/banben";
    }
}
