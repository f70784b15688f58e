/*
 * Gson-mapped page of try-on records with paging flags and cursors for both directions, plus
 * optional anchor fields.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class TryOnPageV2Response {
    @SerializedName("records")
    val records: List<TryOnRecordEntity> = emptyList()

    @SerializedName("hasPrevious")
    var hasPrevious: Boolean = false
        /**
         * Private setters mean only Gson's reflective field writes fill these values.
         */
        private set

    @SerializedName("hasMore")
    var hasMore: Boolean = false
        private set

    @SerializedName("prevCursor")
    var prevCursor: String? = null
        /**
         * Null when the JSON omits the key.
         */
        private set

    @SerializedName("nextCursor")
    var nextCursor: String? = null
        private set

    @SerializedName("anchorIndex")
    var anchorIndex: Int? = null
        private set

    @SerializedName("anchorRecordId")
    var anchorRecordId: String? = null
        private set
}
