/*
 * Contract for a boost backend: availability and init, per-thread core binding and priority
 * boosts, whole-CPU frequency bursts, restore, config loading and hook status. bindCpuCore and
 * burstThreadPriority each have an End counterpart keyed by the same tid.
 */
package com.lorvodex.rocketboost.optimize.cpuboost

import android.content.Context
import com.lorvodex.rocketboost.optimize.callback.ISocBurstCallbackListener
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener

/**
 * soc加速的算法接口
 */
interface ISocBurst {
    /**
     * Returns whether SocBurst provided by this vendor is available or not!
     */
    fun isAvailable(): Boolean

    /**
     * The listener is nullable, so callers may init without a callback.
     */
    fun init(context: Context, listener: InitCallBackListener?): Boolean

    /**
     * 绑定到大核
     */
    fun bindCpuCore(tid: Int, timeout: Int): Boolean
    fun bindCpuCoreEnd(tid: Int): Boolean

    /**
     * 提升，降低线程优先级
     */
    fun burstThreadPriority(tid: Int, timeout: Int): Boolean
    fun burstThreadPriorityEnd(tid: Int): Boolean

    /**
     * 提升整个cpu的频率
     */
    fun burstCpu(timeout: Int, level: Int): Boolean

    fun burstCpuLevel(timeout: Int, level: Int): Boolean

    fun burstLevel(timeout: Int, level: Int): Boolean

    /**
     * 恢复cpu的频率
     */
    fun restoreCpuLevel(timeout: Int, level: Int): Boolean

    /**
     * 恢复为默认的最初
     */
    fun restoreDefault(): Boolean

    fun name(): String

    /**
     * Config arrives either inline as a string or, in applyConfigFile, by path; both accept null.
     */
    fun applyConfig(data: String?): Boolean

    fun applyConfigFile(filePath: String?): Boolean

    fun isHooked(): Boolean

    /**
     * 当前soc的加速场景是否生效
     */
    fun isHookActive() :Boolean

    /**
     * Registers the receiver of scene data for this backend.
     */
    fun setCallbackListener(listener: ISocBurstCallbackListener)
}
