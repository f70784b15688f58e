/*
 * Collects fields describing one reported event through chained setters and flattens them into an
 * Android Bundle with fixed snake_case keys. Every setter, create, toBundle and conversion helper
 * first calls PatchProxy. When its result is supported, that result is returned and the normal
 * body is skipped, so a setter may leave its field untouched and hand back another builder.
 * Callers should therefore keep chaining on the returned builder. Fields start null to mean unset,
 * and toBundle writes unset numbers and flags as -1, keeping them apart from real zeros or false.
 */
package com.lorvodex.rocketboost.config

import android.os.Bundle
import com.lorvodex.robust.PatchProxy

class ReportBuilder {

    /**
     * All fields are nullable; null marks a value never set, which toBundle writes as -1 for
     * numbers and flags or as a null string.
     */
    private var sceneId: String? = null

    /**
     * 行为
     */
    private var behavior: String? = null

    private var level: Int? = null

    private var timeout: Int? = null

    private var tid: Int? = null

    private var filePath: String? = null

    /**
     * hook情况
     */
    private var hook: Boolean? = null

    /**
     * 执行结果
     */
    private var executeResult: Boolean? = null

    /**
     * 硬件资源
     */
    private var hardware: String? = null

    /**
     * 爆发类型描述
     */
    private var socBurstType: String? = null

    /**
     * 是否初始化过
     */
    private var inited: Boolean? = null

    /**
     * 是否初始化成功
     */
    private var initSuccess: Boolean? = null

    /**
     * 是否初始化Hook成功
     */
    private var initHookSuccess: Boolean? = null

    /**
     * 版本号
     */
    private var version: String? = null

    /**
     * Written as a long under cost_time, with -1 when unset.
     */
    private var costTime: Long? = null

    companion object {
        /**
         * Passes the companion object, not an instance, as the receiver to PatchProxy, since no
         * builder exists yet.
         */
        fun create(): ReportBuilder {
            val proxy = PatchProxy.proxy0Para(this, Companion::class.java, 31532)
            if (proxy.isSupported) {
                return proxy.result as ReportBuilder
            }
            return ReportBuilder()
        }
    }

    fun setSceneId(sceneId: String?): ReportBuilder {
        // Same pattern in every setter: the argument and the builder go to PatchProxy, and a
        // supported result is returned as is without storing the value.
        val proxy = PatchProxy.proxy1Para(sceneId, this, ReportBuilder::class.java, 31552)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        // Only reached when PatchProxy declines, so this assignment is the default behaviour.
        this.sceneId = sceneId
        return this
    }

    /**
     * 行为
     */
    fun setBehavior(behavior: String?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(behavior, this, ReportBuilder::class.java, 31554)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.behavior = behavior
        return this
    }

    /**
     * A null level clears any earlier value and is later written as -1.
     */
    fun setLevel(level: Int?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(level, this, ReportBuilder::class.java, 31556)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.level = level
        return this
    }

    fun setTimeout(timeout: Int?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(timeout, this, ReportBuilder::class.java, 31557)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.timeout = timeout
        return this
    }

    fun setTid(tid: Int?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(tid, this, ReportBuilder::class.java, 31559)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.tid = tid
        return this
    }

    fun setFilePath(filePath: String?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(filePath, this, ReportBuilder::class.java, 31560)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.filePath = filePath
        return this
    }

    /**
     * hook情况
     */
    fun setHook(hook: Boolean?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(hook, this, ReportBuilder::class.java, 31561)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.hook = hook
        return this
    }

    /**
     * 执行结果
     */
    fun setExecuteResult(executeResult: Boolean?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(executeResult, this, ReportBuilder::class.java, 31562)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.executeResult = executeResult
        return this
    }

    /**
     * 硬件资源
     */
    fun setHardware(hardware: String?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(hardware, this, ReportBuilder::class.java, 31563)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.hardware = hardware
        return this
    }

    /**
     * 爆发类型描述
     */
    fun setSocBurstType(socBurstType: String?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(socBurstType, this, ReportBuilder::class.java, 31564)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.socBurstType = socBurstType
        return this
    }

    /**
     * 是否初始化过
     */
    fun setInited(inited: Boolean?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(inited, this, ReportBuilder::class.java, 31565)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.inited = inited
        return this
    }

    /**
     * 是否初始化成功
     */
    fun setInitSuccess(initSuccess: Boolean?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(initSuccess, this, ReportBuilder::class.java, 31566)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.initSuccess = initSuccess
        return this
    }

    /**
     * 是否初始化Hook成功
     */
    fun setInitHookSuccess(initHookSuccess: Boolean?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(initHookSuccess, this, ReportBuilder::class.java, 31567)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.initHookSuccess = initHookSuccess
        return this
    }

    /**
     * 版本号
     */
    fun setVersion(version: String?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(version, this, ReportBuilder::class.java, 31568)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.version = version
        return this
    }

    fun setCostTime(costTime: Long?): ReportBuilder {
        val proxy = PatchProxy.proxy1Para(costTime, this, ReportBuilder::class.java, 31569)
        if (proxy.isSupported) {
            return proxy.result as ReportBuilder
        }
        this.costTime = costTime
        return this
    }

    /**
     * Builds a new Bundle on each call, so later setter calls do not change a bundle already
     * returned.
     */
    fun toBundle(): Bundle {
        val proxy = PatchProxy.proxy0Para(this, ReportBuilder::class.java, 31570)
        if (proxy.isSupported) {
            return proxy.result as Bundle
        }
        val bundle = Bundle()
        // putString accepts null, so unset string fields still appear under their keys with a null
        // value.
        bundle.putString("scene_id", sceneId)
        bundle.putString("behavior", behavior)
        // Example: level 3 is written as 3, while a level never set becomes -1.
        bundle.putInt("level", level.unboxInt())
        bundle.putInt("timeout", timeout.unboxInt())
        bundle.putInt("tid", tid.unboxInt())
        bundle.putString("file_path", filePath)
        // Flags become 1 for true, 0 for false and -1 when unset; for example, hook true gives
        // is_hook 1.
        bundle.putInt("is_hook", hook.booleanToInt())
        bundle.putInt("execute_result", executeResult.booleanToInt())
        bundle.putString("hardware", hardware)
        bundle.putString("soc_burst_type", socBurstType)
        bundle.putInt("is_inited", inited.booleanToInt())
        bundle.putInt("is_init_success", initSuccess.booleanToInt())
        bundle.putInt("is_init_hook_success", initHookSuccess.booleanToInt())
        bundle.putString("version", version)
        bundle.putLong("cost_time", costTime.unboxLong())
        return bundle
    }

    /**
     * Declared as a member extension, so it is only callable where a ReportBuilder is the implicit
     * receiver, such as inside this class. Both the value and the builder are passed to
     * PatchProxy.
     */
    fun Boolean?.booleanToInt(defValue: Int = -1): Int {
        val proxy = PatchProxy.proxy2Para(this, defValue, this@ReportBuilder, ReportBuilder::class.java, 31572)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else {
            // The when covers null, true and false, so it is exhaustive without an else branch.
            when (this) {
                null -> defValue
                true -> 1
                false -> 0
            }
        }
    }

    /**
     * Returns the value itself when present; for example, null with the default gives -1, and 0
     * stays 0.
     */
    fun Int?.unboxInt(defValue: Int = -1): Int {
        val proxy = PatchProxy.proxy2Para(this, defValue, this@ReportBuilder, ReportBuilder::class.java, 31573)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else {
            this ?: defValue
        }
    }

    /**
     * Default is -1 as a Long, matching unboxInt, so a cost_time of 0 stays distinguishable from
     * unset.
     */
    fun Long?.unboxLong(defValue: Long = -1): Long {
        val proxy = PatchProxy.proxy2Para(this, defValue, this@ReportBuilder, ReportBuilder::class.java, 31574)
        return if (proxy.isSupported) {
            proxy.result as Long
        } else {
            this ?: defValue
        }
    }
}
