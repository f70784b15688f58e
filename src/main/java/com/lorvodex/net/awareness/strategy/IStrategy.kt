/*
 * Entry point for every user-awareness strategy. execute turns down calls while the app is in the
 * background, then applies one global interval between firing results before it calls the
 * subclass's checkTracker. The last firing time is static and guarded by a lock on the class, so a
 * trigger from any strategy holds back all of them.
 */
package com.lorvodex.net.awareness.strategy

import android.os.SystemClock
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.net.awareness.entities.UserNetworkAwarenessConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.utils.XYUtilsCenter

abstract class IStrategy {

    fun execute(tracker: SkynetXhsNetOkhttpTracker, config: UserNetworkAwarenessConfig): StrategyResult {
        val result: PatchProxyResult = PatchProxy.proxy2Para(tracker, config, this, IStrategy::class.java, 42383)
        if (result.isSupported) {
            return result.result as StrategyResult
        }
        if (!XYUtilsCenter.isForeground()) {
            return StrategyResult(false, "APP is On BackGround")
        } else {
            // The lock is shared by every strategy instance, so checkTracker calls run one at a
            // time.
            synchronized(IStrategy::class.java) {
                // An interval of 0 or less turns throttling off, and a lastDoTaskTime of 0 or less
                // means nothing has fired yet. With an interval of 3 and a trigger at 10000 ms, a
                // call at 12000 ms is turned down and one at 13000 ms runs.
                if (config.strategy.strategyDoTaskInterval <= 0
                        || lastDoTaskTime <= 0
                        || SystemClock.elapsedRealtime() - lastDoTaskTime >= config.strategy.strategyDoTaskInterval * 1000) {
                    val checkTracker = checkTracker(tracker)
                    if (checkTracker.doTask) {
                        // Only firing results restart the interval; failed checks can repeat at
                        // once.
                        lastDoTaskTime = SystemClock.elapsedRealtime()
                    }
                    return checkTracker
                } else {
                    return StrategyResult(false, "Try again after a while")
                }
            }
        }
    }

    abstract fun checkTracker(tracker: SkynetXhsNetOkhttpTracker): StrategyResult

    abstract fun getStrategyName(): String

    companion object {

        /**
         * elapsedRealtime in milliseconds of the last firing result from any strategy.
         */
        private var lastDoTaskTime: Long = 0
    }
}
