/*
 * Keeps the long link's connection status and app active type in volatile fields, so values set by
 * the update methods are visible to SLA queries on other threads.
 */
package com.lorvodex.xynetcore.growth.impl.longlink

import com.lorvodex.xynetcore.client.event.LonglinkConnectStatus
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.ActiveType
import com.lorvodex.xynetcore.growth.detail.interf.ISlaService
import com.lorvodex.xynetcore.growth.detail.tool.SlaReporter

class LongLinkSlaService : ISlaService {

    /**
     * Starts as UNKNOWN, so the service reads as unavailable until a state update arrives.
     */
    @Volatile
    private var connectStatus: LonglinkConnectStatus = LonglinkConnectStatus.UNKNOWN

    @Volatile
    private var activeType: Int = 1

    override fun getCheckPointLabel(close: Boolean,what: Int): String {
        // Builds the shared checkpoint JSON, adds the current connection code, and ignores the
        // close flag.
        val msgJsonObject = SlaReporter.buildWhatJson(SlaConfig.slaContext,what)
        msgJsonObject.put("longLinkState", connectStatus.code)
        return msgJsonObject.toString()
    }

    override fun isServiceAvailable(): Boolean {
        return connectStatus == LonglinkConnectStatus.CONNECTED
    }

    @ActiveType
    override fun getAppLifeCycle(): Int {
        return activeType
    }

    fun updateActiveType(@ActiveType activeType: Int) {
        this.activeType = activeType
    }

    fun updateLongLinkState(longLinkState: LonglinkConnectStatus) {
        connectStatus = longLinkState
    }
}
