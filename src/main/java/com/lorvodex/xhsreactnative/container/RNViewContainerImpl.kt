/*
 * Single shared, service-annotated implementation of the RN view container proxy interface,
 * reached through instance.
 */
package com.lorvodex.xhsreactnative.container

import com.lorvodex.rn.spi.IRNViewContainerProxy
import com.lorvodex.spi.service.anno.Service

@Service
class RNViewContainerImpl private constructor() : IRNViewContainerProxy {
    companion object {
        @JvmField
        val instance = RNViewContainerImpl()
    }
}
