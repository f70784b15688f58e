/*
 * Gson-mapped try-on record whose constructor properties fall back to empty, zero or null when
 * keys are missing.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only constructor properties take part in the generated equals, hashCode, copy and toString.
 */
@Keep
data class TryOnRecordEntity(
    @SerializedName("recordId")
    val recordId: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("isRead")
    val isRead: Boolean = false,
    @SerializedName("createTime")
    val createTime: Long = 0,
    @SerializedName("output")
    val output: TryOnRecordOutput? = null,
    @SerializedName("hasShareImage")
    val hasShareImage: Boolean = false,
    @SerializedName("progress")
    val progress: Int? = null,
    @SerializedName("shareImageStatus")
    val shareImageStatus: String? = null,
    @SerializedName("sourceType")
    val sourceType: Int? = null
) {
    /**
     * Declared in the body with a private setter, so only Gson fills it and two records differing
     * here still compare equal.
     */
    @SerializedName("referenceImage")
    var referenceImage: TryOnReferenceImage? = null
        private set

    @SerializedName("shareUrl")
    var shareUrl: String? = null
        private set
}
