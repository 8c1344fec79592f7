/*
 * Callback that hands the index of an adapter item to a listener.
 */
package com.dradera.elisa.view.a.viewer;

public interface OnAdapterListener {
    void onCallback(int index);
}
