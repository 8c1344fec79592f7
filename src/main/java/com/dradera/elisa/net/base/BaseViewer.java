package com.dradera.elisa.net.base;

/**
 * Comment: 视图层网络请求错误回调
 */
public interface BaseViewer {
    /**
     * 网络请求返回数据不符合接口规定
     * @param response BaseResponse
     */
    void onError(BaseResponse response);
}
