/*
 * Supplies the settings and hooks that AutoProbeInterceptor reads: the enable switch, the probe
 * jobs, the thresholds and the callbacks for the probe result. DEFAULT is disabled and has no
 * content, so an interceptor built with it returns early from every check.
 */
package com.lorvodex.net.probe.auto

import androidx.annotation.WorkerThread

import com.lorvodex.net.probe.auto.entities.AutoProbeRecord
import com.lorvodex.net.probe.entities.Content
import com.lorvodex.net.probe.entities.Response

abstract class IAutoProbeHelper {

    companion object {
        val DEFAULT: IAutoProbeHelper = object : IAutoProbeHelper() {
            override val isEnabled: Boolean
                get() {
                    return false
                }

            override fun onResponse(record: AutoProbeRecord, response: Response) {
            }

            override fun onFailure(e: Throwable) {
            }

            override val probeContent: Content?
                get() {
                    return null
                }
        }
    }

    abstract val isEnabled: Boolean

    /**
     * Builds a new FrequenciesConfig on each access unless overridden, and the interceptor reads
     * it several times per outcome.
     */
    open val frequenciesConfig: FrequenciesConfig
        get() {
            return FrequenciesConfig()
        }

    abstract val probeContent: Content?

    @WorkerThread
    abstract fun onResponse(record: AutoProbeRecord, response: Response)

    /**
     * Called after the interceptor has already updated the last probe time and cleared the running
     * flag.
     */
    @WorkerThread
    abstract fun onFailure(e: Throwable)

    /**
     * The values are fixed; the time fields are in milliseconds, and the interceptor compares all
     * of them with >=.
     */
    class FrequenciesConfig {
        // 最小探测间隔（毫秒），即5分钟
        val minProbeInterval = 5 * 60 * 1000
        // TCP连接超时时间（毫秒）
        val tcpThreshold = 5 * 1000
        // TTFB超时时间（毫秒）
        val ttfbThreshold = 5 * 1000
        // 出现几次Error才触发探测
        val errorThreshold = 30
        // 几次弱网才触发探测
        val weakThreshold = 30
    }
}
