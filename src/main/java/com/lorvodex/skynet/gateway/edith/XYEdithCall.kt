package com.lorvodex.skynet.gateway.edith

import com.lorvodex.skynet.call.XYPriority
import com.lorvodex.skynet.error.Config
import io.reactivex.Observable

/**
 * The return type of an edith gateway service method: the unwrapped data of a BaseResponse<T>,
 * observed through [toObservable]. Results are scheduled on the library's executor at MIDDLE
 * priority, and errors go to the error handler with this call's [callConfig].
 */
abstract class XYEdithCall<T> {
    private val config = Config()

    abstract fun toObservable(): Observable<T>

    fun callConfig(): Config {
        return config
    }

    fun requestPriority(): XYPriority {
        return XYPriority.MIDDLE
    }

    fun shouldScheduleResult(): Boolean {
        return true
    }
}
