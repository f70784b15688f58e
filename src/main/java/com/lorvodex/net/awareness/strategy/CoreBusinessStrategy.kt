/*
 * Base for core-business strategies: it checks that the config has data and is enabled, parses the
 * tracker URL, then hands off to the subclass's evaluate. It also keeps per-business trigger
 * times, so one business fires at most once within fixDelayTime seconds. config and
 * lastTriggerTimes are lateinit and must be assigned before the first check.
 */
package com.lorvodex.net.awareness.strategy

import android.os.SystemClock
import com.lorvodex.net.awareness.entities.CoreBusinessConfig
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.HttpUrl
import java.util.concurrent.TimeUnit

abstract class CoreBusinessStrategy : IStrategy() {

    /**
     * Supplies enable, data and fixDelayTime for the checks here.
     */
    lateinit var config: CoreBusinessConfig
    /**
     * Maps each business to the elapsedRealtime of its last allowed trigger.
     */
    lateinit var lastTriggerTimes: MutableMap<String, Long>

    override fun checkTracker(tracker: SkynetXhsNetOkhttpTracker): StrategyResult {
        val result: PatchProxyResult = PatchProxy.proxy1Para(tracker, this, CoreBusinessStrategy::class.java, 42346)
        if (result.isSupported) {
            return result.result as StrategyResult
        }
        return when {
            // Empty data is reported before a disabled switch is.
            this.config.data.isEmpty() -> StrategyResult(false, getStrategyName() + " config data is empty")
            !this.config.enable -> StrategyResult(false, getStrategyName() + " is disable")
            else -> {
                val url: HttpUrl
                try {
                    // OkHttp's HttpUrl.get throws on a malformed URL; the catch turns that into a
                    // non-firing result that carries the exception.
                    url = HttpUrl.get(tracker.url)
                } catch (e: Exception) {
                    return StrategyResult(false, getStrategyName() + " meet invalid Url(" + tracker.url + ")", e)
                }

                evaluate(tracker, url)
            }
        }
    }

    abstract fun evaluate(tracker: SkynetXhsNetOkhttpTracker, url: HttpUrl?): StrategyResult

    // 同一业务在fixDelayTime秒内只触发一次
    @Synchronized
    fun isInCooldown(businessInfo: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(businessInfo, this, CoreBusinessStrategy::class.java, 42347)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val lastTriggerTime = lastTriggerTimes[businessInfo]
        if (lastTriggerTime == null) {
            lastTriggerTimes[businessInfo] = SystemClock.elapsedRealtime()
            return false
        }
        val currentTriggerTime = SystemClock.elapsedRealtime()
        val isInCooldown = currentTriggerTime - lastTriggerTime < TimeUnit.SECONDS.toMillis(config.getFixDelayTime())
        if (!isInCooldown)
            lastTriggerTimes[businessInfo] = currentTriggerTime
        return isInCooldown
    }

    /**
     * Forgets all cooldowns, so every business may fire on its next check.
     */
    open fun clearRecords() {
        if (PatchProxy.proxyVoid0Para(this, CoreBusinessStrategy::class.java, 42350)) {
            return
        }
        lastTriggerTimes.clear()
    }

    override fun getStrategyName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, CoreBusinessStrategy::class.java, 42349)
        if (result.isSupported) {
            return result.result as String
        }
        return "CoreBusinessStrategy"
    }
}
