/*
 * Error sink where the tag, message and throwable may each be null.
 */
package com.lorvodex.configcenter

interface ErrorCallback {
    fun onError(tag: String?, msg: String?, throwable: Throwable?)
}
