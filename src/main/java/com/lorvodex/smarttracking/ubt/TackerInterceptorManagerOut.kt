/*
 * Keeps a list of data interceptors. Checks and snapshots of that list are done while holding the
 * instance lock, and events are handed to the interceptors through the callback handler.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.process.TrackerCallbackHandler
import com.lorvodex.tracker.base.settings.defaultSettings

open class TackerInterceptorManagerOut {
    val interceptors = ArrayList<ITrackerDataInterceptor>()

    open fun isIntercepted(ubtBean: TrackBeanUbt): Boolean {
        return synchronized(this) {
            // Only TrackerDataInterceptorBoost entries are asked. If there are none, the result is
            // false.
            interceptors.filterIsInstance<TrackerDataInterceptorBoost>().any { it.shouldIntercept(ubtBean) }
        }
    }

    open fun dispatch(ubtBean: TrackBeanUbt) {
        // The callback iterates this snapshot, so later changes to the list do not affect it.
        val tmp = synchronized(this) { ArrayList(interceptors) }
        // When callbackThreadOpt is on, interceptors receive ubtBean.copy() instead of the
        // caller's bean.
        val bean = if (defaultSettings.feature.callbackThreadOpt) ubtBean.copy() else ubtBean
        TrackerCallbackHandler.postCallback {
            tmp.forEach { it.intercept(bean) }
        }
    }
}
