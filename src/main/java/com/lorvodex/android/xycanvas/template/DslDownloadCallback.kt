/*
 * Base class for template download results. Callers use the two safeDispatch methods rather than
 * calling downloadFailed or downloadSuccess directly. Each dispatch wraps the subclass method in a
 * Runnable that catches any Throwable and logs it with the template's name and version. It
 * rethrows only when XYCanvas is in debug mode. The constructor flag decides whether that Runnable
 * is posted to the UI thread or run on the caller's thread.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil

/**
 * @Description dsl 下载回调
 */
abstract class DslDownloadCallback(private val callbackOnMainThread: Boolean = false) {

    @TryCatchReviewed
    internal fun safeDispatchFailedCallback(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String) {
        val callback = Runnable {
            try {
                downloadFailed(templateInfo, errorCode, errorMsg)
            } catch (e: Throwable) {
                Logger.logError("DslDownloadCallback",
                    e,
                    message = {
                        "DslDownloadCallback:下载失败回调异常：${templateInfo.name}_${templateInfo.version}"
                    }
                )
                if (XYCanvas.get().isDebug) {
                    throw e
                }
            }
        }
        // When the callback is posted, the dispatch returns before it runs, and a debug rethrow
        // surfaces on the UI thread rather than to the caller.
        if (callbackOnMainThread) {
            ThreadUtil.postToUiThread(callback)
        } else {
            callback.run()
        }
    }

    @TryCatchReviewed
    internal fun safeDispatchSuccessCallback(templateInfo: DslTemplateInfo, template: Template) {
        val callback = Runnable {
            try {
                downloadSuccess(templateInfo, template)
            } catch (e: Throwable) {
                Logger.logError("DslDownloadCallback",
                    e,
                    message = {
                        "DslDownloadCallback:下载成功回调异常：${template.name}_${template.version}"
                    }
                )
                if (XYCanvas.get().isDebug) {
                    throw e
                }
            }
        }
        if (callbackOnMainThread) {
            ThreadUtil.postToUiThread(callback)
        } else {
            callback.run()
        }
    }

    abstract fun downloadFailed(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String)

    abstract fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template)
}
