/*
 * A Parcelable Gson model of an avatar pendant, with a nullable id and icon that are both null by
 * default.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class AvatarPendant(
    @SerializedName(value = "id")
    var id: String? = null,
    @SerializedName(value = "icon")
    var icon: String? = null
) : Parcelable {}
