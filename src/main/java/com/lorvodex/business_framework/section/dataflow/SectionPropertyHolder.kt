/*
 * Tracks one derived value across updates and reports changes. updateValue pulls a fresh value
 * from valueSupplier, keeps the old one as previousValue and decides changed with equalsRule.
 * notifyIfChanged then calls changeListener with the previous value, the current value and whether
 * a previous value exists, and updateAndNotify runs the two in that order. The three function
 * properties are lateinit and must be set before any update.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

class SectionPropertyHolder<T> {
    lateinit var valueSupplier: Function0<T>
    lateinit var changeListener: Function3<T?, T?, Boolean, Unit>
    lateinit var equalsRule: Function2<T, T, Boolean>
    var previousValue: T? = null
    var hasPreviousValue: Boolean = false
    var currentValue: T? = null
    var changed: Boolean = false

    /**
     * 更新数值，会判断数据是否有变化
     */
    fun updateValue() {
        if (PatchProxy.proxyVoid0Para(this, SectionPropertyHolder::class.java, 86106)) {
            return
        }

        val newValue = valueSupplier.invoke()
        val oldValue = currentValue
        previousValue = oldValue
        currentValue = newValue
        // A null old value always counts as a change, even if the new value is null too; with old
        // 3 and new 3 and an equals rule that returns true, changed is false.
        changed = oldValue == null || !equalsRule.invoke(oldValue, newValue)
        // A stored previous value of null is reported as having no previous value.
        hasPreviousValue = previousValue != null
    }

    fun updateAndNotify() {
        if (PatchProxy.proxyVoid0Para(this, SectionPropertyHolder::class.java, 86102)) {
            return
        }

        updateValue()
        notifyIfChanged()
    }

    /**
     * Clears the values but leaves changed as it was.
     */
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, SectionPropertyHolder::class.java, 86103)) {
            return
        }

        previousValue = null
        hasPreviousValue = false
        currentValue = null
    }

    fun notifyIfChanged() {
        if (PatchProxy.proxyVoid0Para(this, SectionPropertyHolder::class.java, 86107)) {
            return
        }

        if (changed) {
            changeListener.invoke(previousValue, currentValue, hasPreviousValue)
        }
    }
}
