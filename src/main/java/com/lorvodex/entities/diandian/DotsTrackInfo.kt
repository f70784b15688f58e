/*
 * Holds the tracking fields of an item, which Gson reads from snake_case JSON and Android sends
 * between components as a Parcelable.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only properties declared in this constructor are parcelled, so a new field must be added here to
 * survive a Parcel round trip.
 */
@Parcelize
data class DotsTrackInfo(
        @SerializedName("track_source")
        val trackSource: String = "",

        @SerializedName("track_source_id")
        val trackSourceId: String = "",

        @SerializedName("track_content")
        val trackContent: String = "",
        @SerializedName("is_floating")
        val isFloating: Boolean = false
) : Parcelable
