/*
 * One link in an upload pipeline. intercept takes the chain's request, fires a start event, runs
 * the subclass's uploadRequest and fires an end event, then passes control down the chain through
 * proceed. Any Exception thrown by the upload or by the end hook goes to onError and ends the
 * chain early with a BAD response that names this interceptor. reportFailure sends a separate
 * failure log for push requests. Every method first asks PatchProxy and returns straight away when
 * it handles the call.
 */
package com.lorvodex.xhs.xysalvage

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.error.LaunchUploadFileEmptyException
import com.lorvodex.xhs.xysalvage.error.UploadFailedException
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportResult
import java.io.IOException

/**
 *
 * 责任链拦截器基类
 *
 */
abstract class AbsInterceptor {

    /**
     * Only push requests are reported, and nothing happens if the report-state service is null.
     * The message joins customMsg and e.message with a fullwidth colon, so a null message shows up
     * as the text null.
     */
    fun reportFailure(e: Throwable, request: Request, customMsg: String) {
        if (PatchProxy.proxyVoid3Para(e, request, customMsg, this, AbsInterceptor::class.java, 47023)) {
            return
        }
        if (request.isPush()) {
            val service = HttpManager.getReportStateService()
            if (service != null) {
                // The callback runs asynchronously and changes no state; both outcomes only write
                // a debug log tagged with this interceptor's name.
                service.reportFailedLog(
                    XYSalvage.dependencies.appId(),
                    XYSalvage.sdkVersion,
                    request.token,
                    customMsg + "\uff1a" + e.message,
                    request.cdnURL,
                    XYSalvage.dependencies.deviceId(),
                    object : AsyncSenderCallback<ReportResult> {
                        override fun onResponse(result: ReportResult) {
                            if (PatchProxy.proxyVoid1Para(result, this, javaClass, 46987)) {
                                return
                            }
                            XHSLog.debugAppLog(getInterceptorName(), "ack failed success:$result")
                        }

                        override fun onFailure(error: Exception) {
                            if (PatchProxy.proxyVoid1Para(error, this, javaClass, 46993)) {
                                return
                            }
                            XHSLog.debugAppLog(getInterceptorName(), "ack failed error:$error")
                        }
                    })
            }
        }
    }

    /**
     * onBeforeUpload sits outside the try, so an exception there reaches the caller, not a BAD
     * response. onAfterUpload sits inside it, so its failure counts as an upload failure. For
     * example, if uploadRequest throws IOException, onError runs, a BAD response carrying the
     * cdnURL is returned, and later links never run.
     */
    fun intercept(chain: Chain): Response {
        val proxy = PatchProxy.proxy1Para(chain, this, AbsInterceptor::class.java, 47020)
        if (proxy.isSupported) {
            return proxy.result as Response
        }
        val request = chain.request()

        onBeforeUpload(request)

        try {
            uploadRequest(request)
            onAfterUpload(request)
        } catch (e: Exception) {
            onError(e, request)
            return buildErrorResponse(e, request)
        }

        // This is reached only after a successful upload and a successful end event.
        return proceed(chain)
    }

    /**
     * Gives an interceptor its current request and a way to obtain the downstream Response.
     */
    interface Chain {

        fun request(): Request

        fun proceed(request: Request): Response

        fun isCancelled(): Boolean
    }

    @Throws(
        LaunchUploadFileEmptyException::class,
        UploadFailedException::class,
        IOException::class,
        InterruptedException::class
    )
    /**
     * Subclasses do the actual work here. Returning normally means success, and any Exception ends
     * the chain; Errors are not caught by intercept.
     */
    abstract fun uploadRequest(request: Request)

    /**
     * The process field carries getInterceptorName(), so whoever receives the response can tell
     * which link failed.
     */
    open fun buildErrorResponse(e: Exception, request: Request): Response {
        val proxy = PatchProxy.proxy2Para(e, request, this, AbsInterceptor::class.java, 47022)
        if (proxy.isSupported) {
            return proxy.result as Response
        }
        return Response.Builder()
                .setState(Response.State.BAD)
                .setProcess(getInterceptorName())
                .setThrowable(e)
                .setUrl(request.cdnURL)
                .build()
    }

    /**
     * The error is reported with request.toString() as context before the dispatcher is told, so
     * an override that skips super loses both.
     */
    open fun onError(e: Throwable, request: Request) {
        if (PatchProxy.proxyVoid2Para(e, request, this, AbsInterceptor::class.java, 47017)) {
            return
        }
        XYSalvage.reportError(e, request.toString())
        request.eventDispatcher.onError(getInterceptorName(), e, request)
    }

    /**
     * By default the same request is passed on unchanged.
     */
    open fun proceed(chain: Chain): Response {
        val proxy = PatchProxy.proxy1Para(chain, this, AbsInterceptor::class.java, 47021)
        if (proxy.isSupported) {
            return proxy.result as Response
        }
        return chain.proceed(chain.request())
    }

    /**
     * onEnd fires only on the success path, so a failed upload gets onStart followed by onError
     * instead.
     */
    open fun onAfterUpload(request: Request) {
        if (PatchProxy.proxyVoid1Para(request, this, AbsInterceptor::class.java, 47016)) {
            return
        }
        request.eventDispatcher.onEnd(getInterceptorName(), request)
    }

    open fun onBeforeUpload(request: Request) {
        if (PatchProxy.proxyVoid1Para(request, this, AbsInterceptor::class.java, 47015)) {
            return
        }
        request.eventDispatcher.onStart(getInterceptorName(), request)
    }

    /**
     * This is the runtime class's simple name, which is empty for anonymous subclasses.
     */
    open fun getInterceptorName(): String {
        val proxy = PatchProxy.proxy0Para(this, AbsInterceptor::class.java, 47019)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return javaClass.simpleName
    }
}
