/*
 * Serves on/off experiment switches for the dots feature. Each key is fetched once from
 * getXyExperiment().getValue2 and the result is cached in abMap, so later reads skip the lookup.
 * Before reading, each getter checks getExptValueWithUidOptLazy. When that switch is false,
 * resetIfUserChanged runs first and empties the cache whenever RebekaDotsAccountModule.userId
 * differs from the last id seen. The named getters and booleanFlag share that one cache, keyed by
 * experiment name.
 */
package com.lorvodex.dots

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.dots.host.RebekaDotsAccountModule
import java.util.concurrent.ConcurrentHashMap

/**
 * @describe 实验中心
 */
object DotsAbTestCenter {

    /**
     * Account id the cache was last filled for; it starts empty and only resetIfUserChanged
     * updates it.
     */
    private var currentUserId: String = ""

    /**
     * Maps experiment key to fetched value. Every getter shares it and resetIfUserChanged clears
     * it. Values are held as Any and cast back to Boolean on read.
     */
    val abMap: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap() }

    /**
     * Read once on first access, then fixed for the life of the object. When true, getters skip
     * the user check, so cached values survive a user switch unless resetIfUserChanged is called
     * directly.
     */
    val getExptValueWithUidOptLazy: Boolean by lazy {
        getXyExperiment().getValueJustOnce(
            key = "android_enable_get_expt_value_with_uid_opt",
            type = object : TypeToken<Boolean>() {}.type,
            defaultValue = false
        )
    }

    fun resetIfUserChanged() {
        val uid = RebekaDotsAccountModule.userId
        // Only a changed id drops the cache: two calls with the same userId leave abMap untouched,
        // while a new user makes every flag refetch on its next read.
        if (currentUserId != uid) {
            currentUserId = uid
            abMap.clear()
        }
    }

    /**
     *  智搜asr流程是否打开
     */
    fun isVoiceAsrFlowEnabled(): Boolean {
        val default = false
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        val map = abMap
        // The lambda runs only when the key is absent, so the experiment is queried once per key
        // until the cache is cleared; a cached non-Boolean value falls back to default.
        return (map.getOrPut("andr_dots_standalone_voice_asr_flow_enable_v2") {
            getXyExperiment().getValue2(
                key = "andr_dots_standalone_voice_asr_flow_enable_v2",
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = default
            )
        } as? Boolean ?: default)
    }

    /**
     *  老版智搜asr流程是否打开, 默认关闭
     */
    fun isLegacyVoiceAsrFlowEnabled(): Boolean {
        val default = false
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        val map = abMap
        return (map.getOrPut("andr_dots_standalone_voice_asr_flow_enable_v1") {
            getXyExperiment().getValue2(
                key = "andr_dots_standalone_voice_asr_flow_enable_v1",
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = default
            )
        } as? Boolean ?: default)
    }

    /**
     * 语音输入优化AB实验
     */
    fun isVoiceInputOptEnabled(): Boolean {
        val default = false
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        val map = abMap
        return (map.getOrPut("andr_dots_voice_input_opt") {
            getXyExperiment().getValue2(
                key = "andr_dots_voice_input_opt",
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = default
            )
        } as? Boolean ?: default)
    }

    /**
     * 资源预加载是否打开, 默认关闭
     */
    fun isPreloadEnabled(): Boolean {
        val default = false
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        val map = abMap
        return (map.getOrPut("andr_dots_preload_enabled") {
            getXyExperiment().getValue2(
                key = "andr_dots_preload_enabled",
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = default
            )
        } as? Boolean ?: default)
    }

    /**
     * [ChatResponseContent]长按菜单是否用新版
     */
    fun isNewLongPressMenuEnabled(): Boolean {
        // Unlike the other getters this one defaults to true, both when the experiment has no
        // value and when the cached value is not a Boolean.
        val default = true
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        val map = abMap
        return (map.getOrPut("andr_dots_new_long_press_menu") {
            getXyExperiment().getValue2(
                key = "andr_dots_new_long_press_menu",
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = default
            )
        } as? Boolean ?: default)
    }
    /** 语音氛围面板实验 */
    fun isAtmospherePanelEnabled(): Boolean = booleanFlag("andr_dots_voice_atmosphere_enable")

    /** 加号面板内的语音氛围面板实验 */
    fun isAtmospherePanelForPlusPanelEnabled(): Boolean = booleanFlag("andr_dots_voice_atmosphere_plus_panel_enable")

    /** 输入行为记忆实验 */
    fun isInputBehaviorMemoryEnabled(): Boolean = booleanFlag("andr_dots_voice_behavior_memory_enable")

    /** 触感反馈实验 */
    fun isHapticAbEnabled(): Boolean = booleanFlag("andr_dots_voice_haptic_enable")

    /** 重构的 asr 服务实验 */
    fun isRefactoredAsrEnabled(): Boolean = booleanFlag("andr_dots_refactored_asr_enable")

    /** 迁移的 asr 服务实验 */
    fun isMigratedAsrEnabled(): Boolean = booleanFlag("andr_dots_migrated_asr_enable")

    /** Reads a flag the way the getters above do: cached per key, default false. */
    private fun booleanFlag(key: String): Boolean {
        if (!getExptValueWithUidOptLazy) {
            resetIfUserChanged()
        }
        return (abMap.getOrPut(key) {
            getXyExperiment().getValue2(
                key = key,
                type = object : TypeToken<Boolean>() {}.type,
                defaultValue = false
            )
        } as? Boolean ?: false)
    }
}
