/*
 * Parcelable item model with an id, text and optional cover.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ExtraInfo(
    var id: String = "",
    var title: String = "",
    var content: String = "",
    @SerializedName("cover_info") var coverInfo: CoverInfo? = null
) : Parcelable,IDianDianCheck {
    /**
     * Passes only with a non-empty id and a non-null cover that passes its own check.
     */
    override fun check(): Boolean {
        return id.isNotEmpty() && coverInfo?.check() == true
    }
}
