/*
 * Describes one image result parsed by Gson, whose effectiveDownloadUrl property picks which of
 * its two URL strings to fetch from.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * effectiveDownloadUrl has a getter only and no backing field, so Gson neither reads nor writes
 * it, equals, copy and toString skip it, and each read checks downloadUrl again; downloadUrl "" or
 * "  " gives url.
 */
data class GodCameraImageResult(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("url")
    val url: String = "",

    @SerializedName("download_url")
    val downloadUrl: String = "",
    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("image_id")
    val imageId: String = "",

    @SerializedName("action")
    val action: Int = 0,

    @SerializedName("reference_user")
    val referenceUser: String = ""

) {
    // Falls back to the plain url when no download url was given
    val effectiveDownloadUrl: String
        get() = if (downloadUrl.isNotBlank()) downloadUrl else url
}
