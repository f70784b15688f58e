/*
 * Declares the loading id and revision number that element loading data exposes.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep

@Keep
interface DotsElementLoadingData {
    val loadingId: String
    val revision: Long
}
