/*
 * Parcelable note with text and tags, read by Gson. Every field has a default, so Kotlin emits a
 * no-arg constructor that keeps those defaults for absent keys.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupCheckInNoteContent(
    @SerializedName("content")
    val content: String = "",
    @SerializedName("tags")
    val tags: List<GroupCheckNoteTag> = emptyList()
) : Parcelable
