/*
 * Chains the long link SLA service, cache and SlaEntrance through lazy fields, so one service
 * instance backs all three. Lifecycle and connection events are written into that service, and
 * only lifecycle events also send a message through the entrance.
 */
package com.lorvodex.xynetcore.growth.impl.longlink

import com.lorvodex.xynetcore.client.event.LonglinkConnectStatus
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.SlaEntrance
import com.lorvodex.xynetcore.growth.detail.tool.SlaLogTool

class LongLinkSlaEntrance {

    private val slaService by lazy { LongLinkSlaService() }
    private val slaCache by lazy { LongLinkSlaCache(slaService) }
    private val slaEntrance by lazy { SlaEntrance(slaCache) }

    fun init() {
        if(SlaConfig.initSuccess()){
            slaEntrance.init()
        }
        // Reading prefix creates the cache and the service even when entrance initialisation was
        // skipped.
        SlaLogTool.logInfo(slaCache.prefix,"initSla")
    }

    fun onAppLifeCycleChanged(foreground:Boolean){
        // active type: 1 in foreground, 2 in background
        if(foreground) {
            slaService.updateActiveType(1)
        } else {
            slaService.updateActiveType(2)
        }
        slaEntrance.sendSlaMessage(2)
        SlaLogTool.logInfo(slaCache.prefix,"updateAppLifeCycleState foreground = $foreground")
    }

    fun onLongLinkStateChanged(longLinkState: LonglinkConnectStatus){
        slaService.updateLongLinkState(longLinkState)
        SlaLogTool.logInfo(slaCache.prefix,"updateLongLinkState")
    }



}
