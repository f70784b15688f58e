/*
 * Immutable group-topic share data that can pass between Android components as a Parcelable.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; only topicType has a default (zero), so callers may omit
 * it.
 */
@Parcelize
data class ShareGroupTopicBean(
    val groupId: String,
    val topicImage: String,
    val topicType: Int = 0,
    val groupAvatar: String,
    val groupName: String,
    val groupNum: Int,
    val qrCode: String,
    val groupTopicNoteHashTag: List<String>,
    val role: String
) : Parcelable
