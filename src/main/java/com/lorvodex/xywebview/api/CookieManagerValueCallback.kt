package com.lorvodex.xywebview.api

/**
 * Generic, so one callback type can carry the nullable Boolean results CookieManagerAPI uses.
 */
interface CookieManagerValueCallback<T> {
    /**
     * Invoked when the value is available.
     * @param value The value.
     */
    fun onReceiveValue(value: T)
}
