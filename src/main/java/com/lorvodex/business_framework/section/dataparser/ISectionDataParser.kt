/*
 * Contract for consuming a root model; contravariant, so a parser typed for Any accepts any root
 * model.
 */
package com.lorvodex.business_framework.section.dataparser

interface ISectionDataParser<in RootModel> {
    fun parse(rootModel: RootModel)
}
