/*
 * Sync callbacks: either an error text, or a message together with the SyncData received.
 */
package com.dradera.elisa.view.d.viewer;

import com.dradera.elisa.view.d.bean.SyncData;

public interface ISyncDataViewer {
    void onFail(String error);
    void onSyceData(String message,SyncData syncData);
}
