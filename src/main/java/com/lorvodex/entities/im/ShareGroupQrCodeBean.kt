/*
 * Holds mutable, parcelable group QR-code share data: image, titles, avatar, expiry text and group
 * id.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Unannotated fields (title, avatar, groupId) use JSON keys equal to their property names.
 */
@Parcelize
data class ShareGroupQrCodeBean(
    @SerializedName("qr_image") var image: String = "",
    var title: String = "",
    @SerializedName("scan_title") var scanTitle: String = "",
    @SerializedName("action_title") var actionTitle: String = "",
    var avatar: String = "",
    @SerializedName("expire_title") var expireTitle: String = "",
    var groupId: String = "") : Parcelable
