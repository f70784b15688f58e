/*
 * Turns repeated failures on configured core endpoints into a user-awareness trigger. Each failing
 * request that the config maps to a business goes into that business's sliding window. When a
 * window reaches the configured error count and the shared cooldown allows it, the strategy fires
 * and drops the window, so the count starts over. Windows live in a concurrent map shared by the
 * calling threads, and clearRecords empties it along with the cooldown times.
 */
package com.lorvodex.net.awareness.strategy

import com.lorvodex.net.awareness.entities.CoreBusinessConfig
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.net.nqev2.entities.NQETimeStampEntity
import com.lorvodex.net.nqev2.window.NQESlidingWindow
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

class CoreBusinessErrorStrategy : CoreBusinessStrategy() {

    /**
     * Separate from the inherited config: lookups use this one, but isInCooldown reads config, so
     * both must be assigned before evaluate runs, or lateinit throws.
     */
    lateinit var coreBusinessConfig: CoreBusinessConfig

    lateinit var errorWindows: ConcurrentHashMap<String, NQESlidingWindow<TrackerHolder>>


    override fun evaluate(tracker: SkynetXhsNetOkhttpTracker, url: HttpUrl?): StrategyResult {
        val result: PatchProxyResult = PatchProxy.proxy2Para(tracker, url, this, CoreBusinessErrorStrategy::class.java, 42316)
        if (result.isSupported) {
            return result.result as StrategyResult
        }
        // Host plus path, e.g. host example.com and path /feed give "example.com/feed";
        // checkTracker always passes a parsed url.
        val key = url?.host() + url?.encodedPath()

        // 根据host+path来判断是否需要进行错误判断
        val value = coreBusinessConfig.getErrorCountValueIfAbsent(key)

        // 全成功的请求不做判断
        if (key.isNotEmpty()
                && value != null
                && value.businessInfo.isNotEmpty()
                && !tracker.isFullSuccess()
                && tracker.isUserAwareDone()) {
            // One window per business, created on that business's first counted failure.
            var window = errorWindows[value.businessInfo]
            if (window == null) {
                window = NQESlidingWindow(value.getFixErrorCount(), value.getFixErrorPeriod())
                // If another thread stored a window first, putIfAbsent returns that one, so every
                // caller adds to the same window.
                window = errorWindows.putIfAbsent(value.businessInfo, window) ?: window
            }
            window.add2(TrackerHolder(tracker))
            // Thanks to &&, the cooldown is only checked, and its time only recorded, once the
            // threshold is met. With an error count of 3, the third failure still in the window
            // fires unless the business fired within fixDelayTime seconds.
            if (window.currentSize() >= value.getFixErrorCount() && !isInCooldown(value.businessInfo)) {
                // Dropping the window means the next trigger needs a full new count; during
                // cooldown the window is kept and each further failure checks the cooldown again.
                errorWindows.remove(value.businessInfo)
                return StrategyResult(true, "Core Business(${value.businessInfo}) Error Too Much", value.businessInfo, value.addLocalJob, value.probeContent)
            }
        }
        return StrategyResult.NOT_DO_TASK
    }

    override fun clearRecords() {
        if (PatchProxy.proxyVoid0Para(this, CoreBusinessErrorStrategy::class.java, 42317)) {
            return
        }
        super.clearRecords()
        errorWindows.clear()
    }

    override fun getStrategyName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, CoreBusinessErrorStrategy::class.java, 42318)
        if (result.isSupported) {
            return result.result as String
        }
        return "CoreBusinessErrorStrategy"
    }

    /**
     * Wraps a tracker so that it can go into the window; equality and hash follow the tracker
     * alone.
     */
    class TrackerHolder(val tracker: SkynetXhsNetOkhttpTracker) : NQETimeStampEntity() {

        override fun equals(other: Any?): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TrackerHolder::class.java, 42305)
            if (result.isSupported) {
                return result.result as Boolean
            }
            if (this === other) return true
            if (other !is TrackerHolder) return false

            if (tracker != other.tracker) return false

            return true
        }

        override fun hashCode(): Int {
            return tracker.hashCode()
        }

        override fun toString(): String {
            return "TrackerHolder(tracker=$tracker)"
        }

    }

}
