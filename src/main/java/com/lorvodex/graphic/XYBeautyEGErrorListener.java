package com.lorvodex.graphic;

/**
 * This is a single-method interface, so it can be implemented with a lambda.
 */
public interface XYBeautyEGErrorListener {
    //params EGError 错误码 msg 错误的描述
    void onError(int id, String msg);
}
