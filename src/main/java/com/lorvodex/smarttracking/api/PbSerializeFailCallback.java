/*
 * Declares one callback that receives the exception raised when serialization fails.
 */
package com.lorvodex.smarttracking.api;

public interface PbSerializeFailCallback {
    /**
     * @param exception 序列化异常
     */
    void onSerializeFailed(Throwable exception);
}
