/*
 * Registers a singleton ISSRPreRequest service that adds no members of its own.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.rn.spi.ISSRPreRequest
import com.lorvodex.spi.service.anno.Service

@Service
object SSRPreRequestImpl : ISSRPreRequest {
}
