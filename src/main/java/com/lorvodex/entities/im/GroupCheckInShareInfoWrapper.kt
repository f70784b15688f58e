/*
 * Wraps a group check-in share payload with its group, background image, time and type for
 * parceling.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupCheckInShareInfoWrapper(
    val groupId: String,
    val bgImage: String,
    val time: Long,
    val fullType: Int,
    val shareInfo: GroupCheckInShareInfo
) : Parcelable
