/*
 * Holds the titles, description, QR code string and share text for a shared picture, read from
 * JSON by Gson and passed between Android components as a Parcelable.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each field except description takes either its snake_case or its camelCase JSON key through the
 * SerializedName alternates, and stays null when the key is missing.
 */
@Parcelize
data class SharePictureBean(
    @SerializedName(value = "topic_title", alternate = ["topicTitle"])
    val topicTitle: String? = null,
    @SerializedName(value = "share_title", alternate = ["shareTitle"])
    val shareTitle: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName(value = "qr_code", alternate = ["qrCode"])
    val qrCode: String? = null,
    @SerializedName(value = "share_content", alternate = ["shareContent"])
    val shareContent: String? = null
) : Parcelable
