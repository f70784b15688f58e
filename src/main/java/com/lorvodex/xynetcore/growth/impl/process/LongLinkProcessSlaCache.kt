/*
 * Binds the shared SLA cache base to the process service, with a log prefix distinct from the long
 * link cache.
 */
package com.lorvodex.xynetcore.growth.impl.process

import com.lorvodex.xynetcore.growth.detail.interf.AbsSlaCache
import com.lorvodex.xynetcore.growth.detail.interf.ISlaService

class LongLinkProcessSlaCache(longLinkProcessService: ISlaService): AbsSlaCache(longLinkProcessService) {

    override val prefix: String get() {
        return "long_link_process"
    }
}
