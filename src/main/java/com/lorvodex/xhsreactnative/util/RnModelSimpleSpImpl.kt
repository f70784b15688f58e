/*
 * An empty IRnModelSimpleSp implementation marked with the @Service annotation.
 */
package com.lorvodex.xhsreactnative.util

import com.lorvodex.rn.spi.IRnModelSimpleSp
import com.lorvodex.spi.service.anno.Service

@Service
class RnModelSimpleSpImpl: IRnModelSimpleSp {
}
