/*
 * Parcelable contract whose defaults pass every check and report empty content with
 * CardTrackType.UNKNOWN.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable

interface IDianDianCheck : Parcelable {
    fun check(): Boolean = true

    fun getContentInfo(): Pair<String, CardTrackType> = "" to CardTrackType.UNKNOWN
}
