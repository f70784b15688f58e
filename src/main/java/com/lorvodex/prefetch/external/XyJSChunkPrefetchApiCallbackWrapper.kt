/*
 * Forwards a JS chunk download result to the listener that started it. Then, holding the
 * XyJSChunkPrefetchApi lock, it removes that md5's entry from the shared callbacks map and
 * notifies every listener queued there.
 */
package com.lorvodex.prefetch.external

import java.io.File

class XyJSChunkPrefetchApiCallbackWrapper : XyJSChunkPrefetchApiListener {
    lateinit var delegate: XyJSChunkPrefetchApiListener

    override fun onSuccess(file: File, isCached: Boolean, md5: String?, isFromPreload: Boolean) {
        delegate.onSuccess(file, isCached, md5, isFromPreload)
        synchronized(XyJSChunkPrefetchApi) {
            // Removing the entry means a later downloadUrl for this md5 starts a fresh download
            // instead of joining this one.
            val iterator = XyJSChunkPrefetchApi.getCallbacks().remove(md5)?.iterator()
            iterator?.forEach {
                it.onSuccess(file, isCached, md5, isFromPreload)
            }
        }
    }

    override fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, md5: String?) {
        delegate.onFailed(throwable, networkErrorType, md5)
        synchronized(XyJSChunkPrefetchApi) {
            val iterator = XyJSChunkPrefetchApi.getCallbacks().remove(md5)?.iterator()
            iterator?.forEach {
                it.onFailed(throwable, networkErrorType, md5)
            }
        }
    }
}
