/*
 * Parcelable note tag whose id and type are read from JSON and default to empty strings.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupCheckNoteTag(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = ""
) : Parcelable
