/*
 * Parcelable group check-in share payload that Gson maps from snake_case keys. It nests the note
 * content as an object.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only noteContent is nullable and has a default. Every other field must be supplied when the
 * class is built in Kotlin.
 */
@Parcelize
data class GroupCheckInShareInfo(
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("group_avatar")
    val avatar: String,
    @SerializedName("group_qr_code")
    val qrCode: String,
    @SerializedName("group_qr_code_expire")
    val expireTime: Long,
    @SerializedName("checkin_name")
    val checkInName: String,
    @SerializedName("checkin_icon")
    val checkInIcon: String,
    @SerializedName("note_title")
    val noteTitle: String,
    @SerializedName("note_text")
    val noteContent: GroupCheckInNoteContent? = null
) : Parcelable
