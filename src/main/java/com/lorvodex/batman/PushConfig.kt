/*
 * In-memory push switches held in one process-wide object. The feature flags all start enabled and
 * debug starts disabled. Setters exist only for vibrate and debug. The counters have private
 * setters, so outside code can read them but not assign them. No value is persisted, so every
 * field returns to its initial value when the process restarts. Some getters first ask PatchProxy,
 * whose result then replaces the stored field. The others return the field directly.
 */
package com.lorvodex.batman

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 推送统一开关配置
 */
object PushConfig {

    /**
     * A const is inlined into callers at compile time, so changing it requires recompiling the
     * code that reads it.
     */
    const val FEATURE_ENABLED = true

    private var debugEnabled = false

    private var autoRegister = true
    private var soundEnabled = true
    private var vibrateEnabled = true
    private var badgeEnabled = true
    private var bannerEnabled = true
    private var lockScreenEnabled = true

    /**
     * Readable from anywhere, but the private setter means only code inside this object can change
     * it.
     */
    var maxRetry = 7
        private set
    var pushInterval = 0
        private set
    var lastError = -1
        private set
    var badgeCount = 0
        private set
    private var popupEnabled = true

    fun isAutoRegister(): Boolean {
        return autoRegister
    }

    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }


    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun isVibrateEnabled(): Boolean {
        // When PatchProxy supports the call, its Boolean is returned and vibrateEnabled is not
        // read.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushConfig::class.java, 41860)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return vibrateEnabled
    }

    fun setVibrateEnabled(vibrateEnabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(vibrateEnabled, this, PushConfig::class.java, 41861)) {
            return
        }
        // Qualified with PushConfig because the parameter shadows the property of the same name.
        PushConfig.vibrateEnabled = vibrateEnabled
    }

    fun isBadgeEnabled(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushConfig::class.java, 41862)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return badgeEnabled
    }

    fun isBannerEnabled(): Boolean {
        return bannerEnabled
    }

    fun isLockScreenEnabled(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushConfig::class.java, 41864)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return lockScreenEnabled
    }

    fun isPopupEnabled(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushConfig::class.java, 41866)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return popupEnabled
    }

    fun setDebugEnabled(debugEnabled: Boolean) {
        // Unlike setVibrateEnabled, this setter writes the field without asking PatchProxy first.
        PushConfig.debugEnabled = debugEnabled
    }
}
