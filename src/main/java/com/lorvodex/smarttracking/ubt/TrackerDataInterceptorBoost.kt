/*
 * Base interceptor that ignores every event and never asks to intercept. Subclasses override
 * either method.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt

open class TrackerDataInterceptorBoost : ITrackerDataInterceptor {

    override fun intercept(ubtBean: TrackBeanUbt) {
    }

    open fun shouldIntercept(ubtBean: TrackBeanUbt): Boolean {
        return false
    }
}
