/*
 * Orders session items by update time, newest first.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.SessionItem

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * <p>
 *     排序规则，按照更新时间降序
 * </p>
 */
class SessionItemUpdateTimeDescendingComparator : Comparator<SessionItem> {
    override fun compare(o1: SessionItem, o2: SessionItem): Int {
        // The arguments are swapped, so for times 5 and 9, compareValues(9, 5) is positive and 9
        // sorts first; null times sort last.
        return compareValues(o2.updateTime, o1.updateTime)
    }
}
