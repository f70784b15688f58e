/*
 * Fires user awareness when a request to a configured core endpoint is marked as timed out,
 * subject to the per-business cooldown from CoreBusinessStrategy. Endpoints without a timeout
 * entry in the config never fire.
 */
package com.lorvodex.net.awareness.strategy

import com.lorvodex.net.awareness.entities.CoreBusinessConfig
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.HttpUrl

class CoreBusinessTimeoutStrategy : CoreBusinessStrategy() {

    /**
     * Used for the timeout lookup; the cooldown still reads the inherited config.
     */
    lateinit var coreBusinessConfig: CoreBusinessConfig

    override fun evaluate(tracker: SkynetXhsNetOkhttpTracker, url: HttpUrl?): StrategyResult {
        val result: PatchProxyResult = PatchProxy.proxy2Para(tracker, url, this, CoreBusinessTimeoutStrategy::class.java, 42364)
        if (result.isSupported) {
            return result.result as StrategyResult
        }
        // Same host-plus-path key as the error strategy.
        val key = url?.host() + url?.encodedPath()
        val value = coreBusinessConfig.getTimeoutIfAbsent(key)
        return if (value == null) {
            StrategyResult.NOT_DO_TASK
        } else if (tracker.setUserAwareTimeoutDone()) {
            if (!isInCooldown(value.businessInfo)) {
                StrategyResult(true, "${getStrategyName()}(${value.businessInfo}) Timeout", value.businessInfo, value.addLocalJob, value.probeContent)
            } else {
                // Cooldown active: the strategy does not fire and returns its own message.
                StrategyResult(false, "Call is Completed")
            }
        } else {
            StrategyResult.NOT_DO_TASK
        }
    }

    override fun getStrategyName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, CoreBusinessTimeoutStrategy::class.java, 42367)
        if (result.isSupported) {
            return result.result as String
        }
        return "CoreBusinessTimeoutStrategy"
    }
}
