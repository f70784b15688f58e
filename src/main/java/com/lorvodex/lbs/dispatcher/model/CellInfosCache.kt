/*
 * Holds cell info readings with their capture time and tells whether they are still fresh.
 */
package com.lorvodex.lbs.dispatcher.model

import android.telephony.CellInfo

data class CellInfosCache(
    val cellInfos: List<CellInfo>,
    val time: Long) {

    fun isTimeValid(threshold: Long): Boolean {
        val curTime: Long = System.currentTimeMillis() - time
        return curTime > 0 && curTime < threshold
    }

}
