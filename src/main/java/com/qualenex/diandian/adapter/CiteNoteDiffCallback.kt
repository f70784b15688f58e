/*
 * Compares two snapshots of a cite-note list for DiffUtil. Two elements count as the same item
 * only when they have the same runtime class and are equal by equals. Each override first asks
 * PatchProxy whether a replacement is supported and, if it is, returns that result instead of
 * running its own body.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.robust.PatchProxy

class CiteNoteDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        val patchProxy = PatchProxy.proxy0Para(this, CiteNoteDiffCallback::class.java, 86422)
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else oldList.size
    }

    override fun getNewListSize(): Int {
        val patchProxy = PatchProxy.proxy0Para(this, CiteNoteDiffCallback::class.java, 86423)
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchProxy = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, CiteNoteDiffCallback::class.java, 86424)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val older = oldList[oldItemPosition]
        val newer = newList[newItemPosition]
        // Identity and content checks compute the same thing, so areContentsTheSame never returns
        // false for a pair matched here. An element whose fields change therefore shows up as a
        // removal plus an insertion, never as a change.
        if (newer.javaClass != older.javaClass) return false  // 类型不同直接返回
        return newer == older                               // 同类型再比较内容
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchProxy = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, CiteNoteDiffCallback::class.java, 86425)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val newer = newList[newItemPosition]
        val older = oldList[oldItemPosition]

        // 类型优先
        if (newer.javaClass != older.javaClass) {
            return false
        }
        return newer == older
    }
}
