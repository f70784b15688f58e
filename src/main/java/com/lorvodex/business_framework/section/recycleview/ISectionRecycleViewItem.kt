/*
 * Contract for list items that expose a string identity and a validity check.
 */
package com.lorvodex.business_framework.section.recycleview

interface ISectionRecycleViewItem {
    fun getUniqueId(): String

    fun isValid(): Boolean
}
