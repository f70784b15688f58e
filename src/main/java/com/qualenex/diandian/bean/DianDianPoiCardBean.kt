/*
 * Parcelable place card data that Gson fills from JSON, reading cover_info into coverInfo.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DianDianPoiCardBean(
    var id: String = "",
    var title: String = "",
    var subtitle: String = "",
    @SerializedName("cover_info") var coverInfo: CoverInfo? = null,
    override var deeplink: String? = ""
) : Parcelable, IDianDianCardBean {
    /**
     * Needs id, title and subtitle non-empty; coverInfo and deeplink may be null.
     */
    override fun check(): Boolean = id.isNotEmpty() && title.isNotEmpty() && subtitle.isNotEmpty()
}
