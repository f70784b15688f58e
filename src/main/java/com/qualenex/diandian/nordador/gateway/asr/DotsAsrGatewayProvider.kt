/*
 * Keeps one DotsAsrGateway per Activity in a shared WeakHashMap, so an entry goes away once its
 * Activity is garbage collected. Every method is synchronized on the single instance. A lookup
 * with no entry returns the no-op gateway rather than null. Replacing a gateway releases the old
 * one.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.app.Activity
import java.util.WeakHashMap

class DotsAsrGatewayProvider private constructor(){

    companion object {
        @JvmField
        val instance = DotsAsrGatewayProvider()

        private val activityGateways = WeakHashMap<Activity, DotsAsrGateway>()

    }

    @Synchronized
    fun setGateway(activity: Activity, gateway: DotsAsrGateway) {
        val previous = activityGateways.put(activity, gateway)
        if (previous !== gateway) {
            previous?.release()
        }
    }

    @Synchronized
    fun releaseGateway(activity: Activity, gateway: DotsAsrGateway?) {
        val current = activityGateways[activity]
        val target = gateway ?: current ?: return
        // The map entry is removed only when it still points at the target, so releasing an older
        // gateway leaves a newer registration in place.
        if (current === target) {
            activityGateways.remove(activity)
        }
        target.release()
    }

    @Synchronized
    fun getGateway(activity: Activity): DotsAsrGateway {
        return activityGateways[activity] ?: NoOpDotsAsrGateway.instance//returns the gateway associated with the activity
    }
}
