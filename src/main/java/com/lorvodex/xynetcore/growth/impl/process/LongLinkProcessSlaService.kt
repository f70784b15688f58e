/*
 * Reports the process SLA service as always available and labels checkpoints with only the shared
 * JSON.
 */
package com.lorvodex.xynetcore.growth.impl.process

import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.ActiveType
import com.lorvodex.xynetcore.growth.detail.interf.ISlaService
import com.lorvodex.xynetcore.growth.detail.tool.SlaReporter

class LongLinkProcessSlaService : ISlaService {

    /**
     * No code here writes this field, so getAppLifeCycle always returns 1.
     */
    @Volatile
    private var activeType: Int = 1

    override fun getCheckPointLabel(close:Boolean, what: Int): String {
        // The close flag is ignored and no connection state is added.
        return SlaReporter.buildWhatJson(SlaConfig.slaContext,what).toString()
    }

    override fun isServiceAvailable(): Boolean {
        return true
    }

    @ActiveType
    override fun getAppLifeCycle(): Int {
        return activeType
    }
}
