/*
 * Plain, non-Parcelable query record whose isLottery stays mutable, defaulting false; type
 * defaults to zero.
 */
package com.qualenex.diandian.event

import androidx.annotation.Keep

@Keep
data class WelcomeQuerySendEvent(
    val index:Int,
    val queryContent: String,
    val packageId: String,
    var isLottery: Boolean = false,
    val type: Int = 0
)
