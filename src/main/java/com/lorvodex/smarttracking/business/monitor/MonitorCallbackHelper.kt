/*
 * Turns a tracking bean into monitor notifications. Each notify method builds the bean's key and
 * passes the session id and that key to MonitorCallbackManager, which fans them out to every
 * registered callback.
 */
package com.lorvodex.smarttracking.business.monitor

import com.lorvodex.smarttracking.core.TrackBeanUbt

class MonitorCallbackHelper {

    companion object {
        fun notifyTrackFinished(ubtBean: TrackBeanUbt, startTime: Long, succeed: Boolean) {
            MonitorCallbackManager.dispatchFinished(ubtBean.sessionId, buildTrackKey(ubtBean), startTime, succeed)
        }

        fun notifyTrackStart(ubtBean: TrackBeanUbt) {
            MonitorCallbackManager.dispatchStart(ubtBean.sessionId, buildTrackKey(ubtBean))
        }

        fun notifyTrackEvent(ubtBean: TrackBeanUbt) {
            MonitorCallbackManager.dispatchEvent(ubtBean.sessionId, buildTrackKey(ubtBean), ubtBean)
        }

        /**
         * 生成埋点标识，并缓存到 ubtBean 中
         */
        fun buildTrackKey(ubtBean: TrackBeanUbt): String {
            // The key is computed once per bean and cached in referrer, so a referrer that is
            // already set is returned unchanged.
            if (ubtBean.referrer != null) {
                return ubtBean.referrer!!
            }
            // Example: activityCount 3, sourcePage home and no hybridPlatform give
            // 3#home#native#ubt.
            return arrayOf(ubtBean.activityCount, ubtBean.sourcePage,
                    ubtBean.hybridPlatform ?: "native",
                    "ubt").joinToString("#").let {
                ubtBean.referrer = it
                return@let it
            }
        }
    }
}
