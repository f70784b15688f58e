/*
 * Registers an IRnAdsProxy service implementation that adds no members of its own.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.rn.spi.rnads.IRnAdsProxy
import com.lorvodex.spi.service.anno.Service

@Service
class IAbsRnProxyImpl : IRnAdsProxy
