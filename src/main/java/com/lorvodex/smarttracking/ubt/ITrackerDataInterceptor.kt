/*
 * Declares one callback that is handed a TrackBeanUbt and returns nothing.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt

interface ITrackerDataInterceptor {
  fun intercept(ubtBean: TrackBeanUbt)
}
