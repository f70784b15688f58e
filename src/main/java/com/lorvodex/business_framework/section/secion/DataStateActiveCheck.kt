package com.lorvodex.business_framework.section.secion

/**
 * Predicate that reports whether the section's state lies between BIND_DATA and ON_DETACH.
 */
class DataStateActiveCheck(private val section: AbsSection) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return section.isDataStateActive
    }
}
