package com.lorvodex.skynet.gateway.jarvis

import com.lorvodex.skynet.call.XYPriority
import com.lorvodex.skynet.error.Config
import io.reactivex.Observable

/**
 * The return type of a jarvis gateway service method: the data of a BaseResponse<T> whose result
 * code is not negative, observed through [toObservable]. The work switches to the library's
 * executor at MIDDLE priority, and errors go to the error handler with this call's options.
 */
abstract class XYJarvisCall<T> {
    private val callOptions = Config()

    abstract fun toObservable(): Observable<T>

    fun needSwitchThread(): Boolean {
        return true
    }

    fun getPriority(): XYPriority {
        return XYPriority.MIDDLE
    }

    fun getCallOptions(): Config {
        return callOptions
    }
}
