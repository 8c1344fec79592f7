/*
 * Builds a sync request for get_time_data whose uid and time are read through SPUtils at
 * construction, with "user_id" defaulting to empty and "sync_time" to "0", and overrides
 * needLongTime to answer true.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;
import com.dradera.elisa.utils.SPUtils;

public class GetSyncDataRequest extends BaseRequest {
    @FieldName("uid")
    public String uid;
    @FieldName("time")
    public String time;

    public GetSyncDataRequest() {
        uid = SPUtils.getString("user_id", "");
        time = SPUtils.getString("sync_time", "0");
    }

    @Override
    public String getUrl() {
        return "api/Login/get_time_data";
    }

    @Override
    public boolean needLongTime() {
        return true;
    }
}
