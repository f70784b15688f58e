/*
 * Holds one chat image message, built from JSON by Gson and passed between Android components as a
 * Parcelable; effectiveDownloadUrl chooses between its two URLs.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * Keep stops shrinking from renaming fields Gson fills by reflection; extProperty values are
 * RawValue, so each must be a type Parcel can write, or parceling throws at runtime.
 */
@Keep
@Parcelize
data class ChatImageMessage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("image_id") val imageId: String = "",
    @SerializedName("source") val source: MessageSource? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("action") val action: Int = 0,
    @SerializedName("is_temp") val isTemp: Boolean = false,
    var localFilePath: String? = null,
    var chatId: String? = null,
    var messageId: String? = null,
    var peditMode: String? = null,
    @SerializedName("ext_property") var extProperty: Map<String, @RawValue Any> = emptyMap()
) : Parcelable {
    /**
     * 获取有效的下载 URL：优先 download_url，为空白时回退 url
     */
    val effectiveDownloadUrl: String
        get() = if (downloadUrl.isBlank()) url else downloadUrl
}
