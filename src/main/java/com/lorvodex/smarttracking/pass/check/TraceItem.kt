/*
 * Holds one recorded tracking point: the page identifiers, the normalized action and the event id.
 */
package com.lorvodex.smarttracking.pass.check

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import red.data.platform.tracker.TrackerModel

/**
 * Gson writes each field under the serialized name given here when PvAndClickTracer reports its
 * queue.
 */
@Keep
data class TraceItem(

        @SerializedName("pId")
        val pId: Int,

        @SerializedName("pKey")
        val pKey: String,

        @SerializedName("pageId")
        val pageId: String,

        @SerializedName("action")
        val action: TrackerModel.NormalizedAction,

        @SerializedName("eventId")
        val eventId: String
)
