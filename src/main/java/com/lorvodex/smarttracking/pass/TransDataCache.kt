/*
 * Holds an optional URT node and optional stid data as one mutable pair, with value equality over
 * both fields.
 */
package com.lorvodex.smarttracking.pass

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.pass.stid.StidData
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode

class TransDataCache(
        var urtItemData: UrtNode?,
        var newStidData: StidData?
) {
    /**
     * Nulls both fields in place instead of making a new holder, so any code that holds this
     * instance sees it emptied.
     */
    fun clear() {
        if (PatchProxy.proxyVoid0Para(this, TransDataCache::class.java, 46010)) {
            return
        }
        urtItemData = null
        newStidData = null
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, TransDataCache::class.java, 46018)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is TransDataCache) return false

        if (urtItemData != other.urtItemData) return false
        if (newStidData != other.newStidData) return false

        return true
    }

    /**
     * Combines the fields as 31 * urt + stid, counting null as 0, matching the two fields that
     * equals compares. The hashes must stay stable while the holder sits in a hash collection.
     */
    override fun hashCode(): Int {
        var result = urtItemData?.hashCode() ?: 0
        result = 31 * result + (newStidData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TransDataCache(urtItemData=$urtItemData, newStidData=$newStidData)"
    }
}
