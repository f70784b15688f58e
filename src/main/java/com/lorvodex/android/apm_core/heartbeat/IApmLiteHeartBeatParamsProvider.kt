/*
 * Contract for code that fills parameters into a tracker event builder.
 */
package com.lorvodex.android.apm_core.heartbeat

import com.lorvodex.android.apm_core.TrackerEventDetail

interface IApmLiteHeartBeatParamsProvider {
    fun fillParams(builder: TrackerEventDetail.Builder)
}
