/*
 * Holds the shared state of a call: the mapper set by mapToData, the enabled flag, the priority
 * and one errorConfig. Each disable method turns off flags on that errorConfig and returns the
 * same instance, so calls can be chained before a subclass's observe reads the state.
 */
package com.lorvodex.skynet.call

import com.lorvodex.skynet.error.Config
import retrofit2.Response

/**
 * The mapper stays null until mapToData is called; priority starts at MIDDLE.
 */
abstract class XYAbsCall<BaseResponse, Data> : XYCall<BaseResponse, Data> {
    var mapper: ((Response<BaseResponse>) -> Data)? = null
    var isEnabled: Boolean = true
    var priority: XYPriority = XYPriority.MIDDLE

    val errorConfig: Config = Config()

    /**
     * Turns off the log, retry and cache flags together, the same as calling the three single
     * disable methods.
     */
    override fun disableAll(): XYCall<BaseResponse, Data> {
        errorConfig.logEnabled = false
        errorConfig.retryEnabled = false
        errorConfig.cacheEnabled = false
        return this
    }

    override fun mapToData(function: (Response<BaseResponse>) -> Data): XYCall<BaseResponse, Data> {
        this.mapper = function
        return this
    }

    override fun disableCache(): XYCall<BaseResponse, Data> {
        errorConfig.cacheEnabled = false
        return this
    }

    override fun disableRetry(): XYCall<BaseResponse, Data> {
        errorConfig.retryEnabled = false
        return this
    }

    override fun disableLog(): XYCall<BaseResponse, Data> {
        errorConfig.logEnabled = false
        return this
    }
}
