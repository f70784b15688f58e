/*
 * Gives the same ascending index order for LCBAsyncManager's pending map; for example, compare(7,
 * 4) returns 3.
 */
package com.lorvodex.foundation.framework.v2.ext.async

/**
 * Layout加载排序器
 */
internal class ManagerIndexComparator private constructor() : Comparator<Long> {
    companion object {
        val instance = ManagerIndexComparator()
    }

    override fun compare(o1: Long?, o2: Long?) = (o1!! - o2!!).toInt()
}
