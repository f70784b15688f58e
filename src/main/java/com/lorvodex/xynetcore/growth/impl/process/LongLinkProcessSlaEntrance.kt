/*
 * Lazily chains the process SLA service, cache and SlaEntrance like the long link entrance, but
 * offers only initialisation, with no lifecycle or connection hooks.
 */
package com.lorvodex.xynetcore.growth.impl.process

import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.SlaEntrance
import com.lorvodex.xynetcore.growth.detail.tool.SlaLogTool
import com.lorvodex.xynetcore.growth.impl.interf.IRelease

class LongLinkProcessSlaEntrance: IRelease {

    private val slaService by lazy { LongLinkProcessSlaService() }
    private val slaCache by lazy { LongLinkProcessSlaCache(slaService) }
    private val slaEntrance by lazy { SlaEntrance(slaCache) }

    fun init() {
        if(SlaConfig.initSuccess()){
            slaEntrance.init()
        }
        // Logs even when initialisation was skipped, which still creates the cache and the
        // service.
        SlaLogTool .logInfo(slaCache.prefix,"initSla")
    }



}
