/*
 * Lets subclasses send a request through the shared RequestManager.
 */
package com.dradera.elisa.net.base;

/**
 * Comment: MVPPresenter的基类。便于调用RequestManager.getInstance().sendRequest()
 */
public class BasePresenter {

    /**
     * Passes isList as false; use the other overload to choose it.
     */
    protected void sendRequest(BaseRequest request, Class clazz, OnRequestListener listener) {
        RequestManager.getInstance().sendRequest(request, clazz, false, listener);
    }

    protected void sendRequest(BaseRequest request, Class clazz, boolean isList, OnRequestListener listener) {
        RequestManager.getInstance().sendRequest(request, clazz, isList, listener);
    }
}
