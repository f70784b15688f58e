/*
 * Reads boolean switches from the config center's defaultCenter, each call passing true as the
 * default value. The three properties are fetched once, when the object is first accessed. The two
 * functions fetch through getValueJustOnceNotNull each time they are called and log the value at
 * debug level before returning it.
 */
package com.qualenex.common.config

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.configcenter.getValueNotNull
import com.lorvodex.xhs.log.XHSLog

object CommonConfig {
    private const val TAG = "dian-CommonConfig"

    private const val APM_EVENT_REPORT_ENABLE_KEY = "andr_diandian_apm_event_report_enable"

    private const val NORTH_STAR_APM_MIRROR_ENABLE_KEY = "andr_diandian_north_star_apm_mirror_enable";

    /**
     * Fixed at object initialization: a later change to the config value does not reach this
     * field.
     */
    val enableXhsToast: Boolean = defaultCenter.getValueNotNull("enable_xhs_toast", true)

    val enableFluencyMonitor: Boolean = defaultCenter.getValueNotNull("andr_diandian_fluency_monitor_enable", true)

    val enableFilterCiteHallucination: Boolean = defaultCenter.getValueNotNull("andr_filter_cite_hallucination_apm_switch", true)

    fun isApmEventReportEnabled(): Boolean {
        val enabled = defaultCenter.getValueJustOnceNotNull(APM_EVENT_REPORT_ENABLE_KEY, true)
        XHSLog.debugAppLog(TAG, "isApmEventReportEnabled=$enabled")
        return enabled
    }

    fun isNorthStarApmMirrorEnabled(): Boolean {
        val enabled = defaultCenter.getValueJustOnceNotNull(NORTH_STAR_APM_MIRROR_ENABLE_KEY, true)
        XHSLog.debugAppLog(TAG, "isNorthStarApmMirrorEnabled=$enabled")
        return enabled
    }
}
