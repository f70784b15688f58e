/*
 * Listener base whose defaults never block and ignore both track and cancel events.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt

abstract class ITrackerListenerInner {
  open fun shouldBlock(ubtBean: TrackBeanUbt): Boolean {
    return false
  }

  open fun onTrackEvent(ubtBean: TrackBeanUbt){}
  open fun onTrackCancel(ubtBean: TrackBeanUbt){}
}
