/*
 * Holds a section's property holders and runs one step on all of them under the store's lock:
 * bindAll updates and notifies each holder, while refreshAll and destroyAll both reset each one.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.business_framework.section.secion.AbsSection

class SectionPayloadPropertyStore(val section: AbsSection) {

    val bindScope = PayloadBindScope()

    private val propertyHolders = mutableListOf<SectionPropertyHolder<Any>>()

    /**
     * 属性变化时只把新值交给callback
     */
    fun onPropertyChange(callback: (data: Any) -> Unit): (Any?, Any, Boolean) -> Unit {
        // Only the middle argument reaches callback; the other two are ignored.
        return { _, property, _ ->
            callback(property)
        }
    }

    @Synchronized
    fun bindAll() {
        propertyHolders.forEach { it.updateAndNotify() }
    }

    @Synchronized
    fun refreshAll() {
        propertyHolders.forEach { it.reset() }
    }

    @Synchronized
    fun destroyAll() {
        propertyHolders.forEach { it.reset() }
    }
}
