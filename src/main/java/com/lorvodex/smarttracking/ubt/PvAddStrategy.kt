/*
 * Global page history, a placeholder page, and PV ranges keyed by contentKey; lastPage is the
 * newest page or null.
 */
package com.lorvodex.smarttracking.ubt

import kotlin.Pair

val pvHistory = mutableListOf<PageBean>()
val virtualPage = PageBean("VirtualPage")

//Pv记录范围表，以PvBean的contentKey为key
val pvRangeMap = hashMapOf<String, Pair<Int,Int>>()
val lastPage: PageBean?
    get() {
        return pvHistory.lastOrNull()
    }
