/*
 * Holds one nullable value that clear resets to null, so a store can wipe parsed data without
 * replacing the holder.
 */
package com.lorvodex.business_framework.section.dataparser

import com.lorvodex.robust.PatchProxy

class DataHolder<T> {
    var value: T? = null

    /**
     * 重置数据
     */
    fun clear() {
        if (PatchProxy.proxyVoid0Para(this, DataHolder::class.java, 86080)) {
            return
        }

        value = null
    }
}
