/*
 * Label for a section in the form "section class name, this class's name, hex hash code";
 * AbsSection uses it as the prefix of its timing log tags.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.analyse.AnalyseItem

class SectionAnalyseItem(internal val section: AbsSection) : AnalyseItem {

    val sectionName: String get() = section.javaClass.simpleName

    override fun toString(): String {
        return "$sectionName:${javaClass.simpleName}:${Integer.toHexString(this.hashCode())}"
    }


}
