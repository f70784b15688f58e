/*
 * Accepts any root model and does nothing with it; only the patch proxy check runs, and both of
 * its outcomes simply return.
 */
package com.lorvodex.business_framework.section.dataparser

import com.lorvodex.robust.PatchProxy

/**
 * 不做任何处理的空解析器
 */
object NullSectionDataParser : ISectionDataParser<Any> {
    override fun parse(rootModel: Any) {
        if (PatchProxy.proxyVoid1Para(rootModel, this, NullSectionDataParser::class.java, 86073)) {
            return
        }
    }
}
