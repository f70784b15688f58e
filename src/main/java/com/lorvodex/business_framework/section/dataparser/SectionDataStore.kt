/*
 * Groups the DataHolders of one section so they can be reset together. clearHolders sets every
 * held value to null while keeping the holders registered, and holderCount reports how many
 * entries the set holds. Because it is a set, adding the same holder instance twice keeps one
 * entry.
 */
package com.lorvodex.business_framework.section.dataparser

import com.lorvodex.business_framework.section.secion.AbsSection
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class SectionDataStore(val section: AbsSection) {
    val holders: MutableSet<DataHolder<*>> = mutableSetOf()

    /**
     * 重置所有的数据
     */
    fun clearHolders() {
        if (PatchProxy.proxyVoid0Para(this, SectionDataStore::class.java, 86078)) {
            return
        }

        holders.forEach { it.clear() }
    }

    fun holderCount(): Int {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, SectionDataStore::class.java, 86077)
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as Int)
        }

        return holders.size
    }

}
