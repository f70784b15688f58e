/*
 * Delivers service lookup outcomes on the main thread and fans them out to per-service callbacks
 * and a global listener. postSuccess and postError post a Runnable through a Handler on the main
 * Looper. That Runnable calls handleSuccess or handleError, which pass the result to notifySuccess
 * or notifyError. Those methods log when debug is on, run the callbacks stored in
 * ServiceManager.callbacks for the result's interface name and alias, and then notify the
 * ServiceLoader listener. Every method first asks PatchProxy whether to take over the call.
 */
package com.lorvodex.spi.service

import android.os.Handler
import android.os.Looper
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.data.ServiceErrorResult
import com.lorvodex.spi.service.data.ServiceResult
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

object SPIUtil {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Bound to the main Looper, so each Runnable passed to postToMain runs on the main thread, in
     * the order it was posted.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postSuccess(successResult: ServiceResult) {
        if (!PatchProxy.proxyVoid1Para(successResult, null, SPIUtil::class.java, 28231)) {
            // Callbacks for this result run later on the main thread, not on the thread that
            // called postSuccess.
            postToMain {
                handleSuccess(successResult)
            }
        }
    }

    @JvmStatic
    fun postToMain(r: Runnable) {
        if (!PatchProxy.proxyVoid1Para(r, null, SPIUtil::class.java, 28226)) {
            mainHandler.post(r)
        }
    }

    @JvmStatic
    fun notifyServiceMissing(interfaceName: String?, alias: String?) {
        if (!PatchProxy.proxyVoid2Para(interfaceName, alias, null, SPIUtil::class.java, 28229)) {
            // Reported to the listener through onServiceUnregistered; when no listener is set,
            // nothing happens.
            ServiceLoader.getListener()?.onServiceUnregistered(interfaceName, alias)
        }
    }

    @JvmStatic
    fun notifyServiceRequested(interfaceName: String?, alias: String?) {
        if (!PatchProxy.proxyVoid2Para(interfaceName, alias, null, SPIUtil::class.java, 28228)) {
            // Reported through onServiceRegistered; without a listener, nothing happens.
            ServiceLoader.getListener()?.onServiceRegistered(interfaceName, alias)
        }
    }

    @JvmStatic
    fun postError(serviceErrorResult: ServiceErrorResult) {
        if (!PatchProxy.proxyVoid1Para(serviceErrorResult, null, SPIUtil::class.java, 28233)) {
            postToMain {
                handleError(serviceErrorResult)
            }
        }
    }

    fun notifySuccess(successResult: ServiceResult) {
        if (!PatchProxy.proxyVoid1Para(successResult, this, SPIUtil::class.java, 28232)) {
            if (ServiceLoader.isDebugEnabled()) {
                ComponentLog.log {
                    setLevel(ComponentLogTag.LogLevel.INFO)
                    setTag("SPI")
                    // The result fields are joined into one message, so null values appear as the
                    // text "null".
                    setMessage("get service success," + "service name = " + successResult.interfaceClassName + ", service alias  = " + successResult.alias + ",service instance = " + successResult.serviceImpl)
                }
            }
            // Callbacks are looked up by interface class name and then by alias, and a missing
            // level skips delivery. Each non-null callback gets onSuccess and is then passed to
            // ServiceManager.removeCallback with the same name and alias.
            ServiceManager.callbacks.get(successResult.interfaceClassName)?.let { it ->
                it.get(successResult.alias)?.let { list ->
                    list.forEach { spiCallback ->
                        spiCallback?.let {
                            it.onSuccess(successResult)
                            ServiceManager.removeCallback(successResult.interfaceClassName,
                                successResult.alias, spiCallback)
                        }
                    }
                }
            }
            // The global listener is told only after the per-alias callbacks have run, and only if
            // one is set.
            ServiceLoader.getListener()?.onSuccess(successResult)
        }
    }

    fun notifyError(serviceErrorResult: ServiceErrorResult) {
        if (!PatchProxy.proxyVoid1Para(serviceErrorResult, this, SPIUtil::class.java, 28234)) {
            if (ServiceLoader.isDebugEnabled()) {
                ComponentLog.log {
                    setLevel(ComponentLogTag.LogLevel.ERROR)
                    setTag("SPI")
                    // When there is no throwable, errorMsg is logged as "null".
                    setMessage("get service failed, service name = " + serviceErrorResult.interfaceClassName + ",alias = " + serviceErrorResult.alias + ",service instance = " + serviceErrorResult.serviceImpl + ",errorMsg = " + serviceErrorResult.throwable?.message)
                }
            }
            // Uses the same lookup and removal as notifySuccess, but calls onError on each
            // callback.
            ServiceManager.callbacks.get(serviceErrorResult.interfaceClassName)?.let { it ->
                it.get(serviceErrorResult.alias)?.let { list ->
                    list.forEach { spiCallback ->
                        spiCallback?.let {
                            it.onError(serviceErrorResult)
                            ServiceManager.removeCallback(serviceErrorResult.interfaceClassName,
                                serviceErrorResult.alias, spiCallback)
                        }
                    }
                }
            }
            ServiceLoader.getListener()?.onError(serviceErrorResult)
        }
    }

    @JvmStatic
    fun handleSuccess(result: ServiceResult) {
        if (!PatchProxy.proxyVoid1Para(result, null, SPIUtil::class.java, 28235)) {
            // This method runs on its caller's thread; postSuccess is what routes it through the
            // main Handler.
            result.let {
                notifySuccess(it)
            }
        }
    }

    @JvmStatic
    fun handleError(result: ServiceErrorResult) {
        if (!PatchProxy.proxyVoid1Para(result, null, SPIUtil::class.java, 28236)) {
            result.let {
                notifyError(it)
            }
        }
    }
}
