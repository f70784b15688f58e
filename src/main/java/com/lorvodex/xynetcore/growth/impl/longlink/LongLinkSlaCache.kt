/*
 * Binds the shared SLA cache base to a long link service, with its own prefix that tags this
 * channel's log lines.
 */
package com.lorvodex.xynetcore.growth.impl.longlink

import com.lorvodex.xynetcore.growth.detail.interf.AbsSlaCache
import com.lorvodex.xynetcore.growth.detail.interf.ISlaService

class LongLinkSlaCache(longLinkService: ISlaService): AbsSlaCache(longLinkService) {

    override val prefix: String get() {
        return "long_link"
    }
}
