/*
 * Each notify method first closes and attaches the NavigateTrack if one is given, logs errors, and
 * then calls the callback before the listener; NavigatorImpl passes a null track. Only the
 * listener call is guarded: an exception from the callback reaches the caller.
 */
package com.lorvodex.component.impl

import android.content.Context
import com.lorvodex.component.Component
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.component.impl.data.RouterCancelResult
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.impl.data.RouterSuccResult

/**
 * Hands the end of a navigation to its callback and to Component's RouterListener; the tracks record it. A
 * failing listener is logged, never thrown to the navigation.
 */
internal object RouterUtil {

    @JvmStatic
    fun notifyError(callback: BiCallback<Context, RouterResult>?, track: NavigateTrack?, errorResult: RouterErrorResult) {
        // The track is finished and attached before anyone sees the result, so the callback and
        // the listener both get its info.
        track?.let {
            it.finish()
            errorResult.setNavigateInfo(it)
        }
        ComponentLog.log {
            level = ComponentLogTag.LogLevel.ERROR
            tag = "ROUTER"
            message = "route failed: ${errorResult.errorCode}, request: ${errorResult.originalRequest}"
            throwable = errorResult.error
        }
        callback?.onError(errorResult)
        listen { onFailure(errorResult) }
    }

    @JvmStatic
    fun notifySuccess(callback: BiCallback<Context, RouterResult>?, source: Context?, result: RouterResult, successResult: RouterSuccResult) {
        // The callback gets the source context and RouterResult, while the listener gets the
        // separate RouterSuccResult; no track is involved.
        callback?.onSuccess(source, result)
        listen { onSuccess(successResult) }
    }

    @JvmStatic
    fun notifyCancel(callback: BiCallback<Context, RouterResult>?, track: NavigateTrack?, cancelResult: RouterCancelResult) {
        track?.let {
            it.finish()
            cancelResult.setNavigateInfo(it)
        }
        callback?.onCancel(cancelResult)
        listen { onCancel(cancelResult) }
    }

    /**
     * Inline; when no listener is set nothing runs, and only the listener's exceptions are caught.
     */
    private inline fun listen(block: RouterListener.() -> Unit) {
        val listener = Component.getRouterListener() ?: return
        try {
            listener.block()
        } catch (e: Exception) {
            ComponentLog.log {
                level = ComponentLogTag.LogLevel.ERROR
                tag = "ROUTER"
                message = "router listener failed"
                throwable = e
            }
        }
    }
}
