/*
 * Pairs a file id with its signed URL; both are required strings.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RealFillIdBean(
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("signed_url")
    val signedUrl: String,
)
