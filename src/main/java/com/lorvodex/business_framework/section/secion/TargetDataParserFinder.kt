package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.dataparser.ISectionDataParser
import com.lorvodex.business_framework.section.findParentInterfaceTemplateClassType

/**
 * Returns the first parser whose data type is a supertype of the root model class, checking
 * createDataParser's result before extraDataParsers, or null if none matches.
 */
class TargetDataParserFinder(private val section: AbsSection) : (() -> ISectionDataParser<*>?) {
    override fun invoke(): ISectionDataParser<*>? {
        val dataParsers = mutableListOf<ISectionDataParser<*>>()
        section.createDataParser()?.apply {
            dataParsers.add(this)
        }
        dataParsers.addAll(section.extraDataParsers)


        dataParsers.forEach {
            // The first type argument found for ISectionDataParser is taken as the parser's data
            // type; a parser over Object matches every root model class, because
            // Object.isAssignableFrom(X) holds for every class X.
            val dataType = it.javaClass.findParentInterfaceTemplateClassType(ISectionDataParser::class.java)[0] as Class<*>
            if (dataType.isAssignableFrom(section.sectionContext.rootModelClass)) {
                return it
            }
        }
        return null
    }
}
