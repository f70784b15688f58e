/*
 * Cover image record holding a url, a size and a live-photo flag, mapped from JSON by Gson and
 * Parcelable.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CoverInfo(
    var url: String = "",
    var height: Int = 0,
    var width: Int = 0,
    @SerializedName("is_live_photo")
    var isLivePhoto: Boolean = false
) : IDianDianCheck, Parcelable {

    /**
     * Passes only when url is non-empty; a zero width or height still passes.
     */
    override fun check(): Boolean {
        return url.isNotEmpty()
    }
}
