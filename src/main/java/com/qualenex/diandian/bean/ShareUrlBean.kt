package com.qualenex.diandian.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only url, title and description have no default, so code that builds this directly must supply
 * them. The summary fields are optional and are read through the fallback getters below.
 */
@Parcelize
data class ShareUrlBean(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("summary_title")
    val summaryTitle: String? = null,
    @SerializedName("summary_content")
    val summaryContent: String? = null,
    @SerializedName("summary_img_url")
    val summaryImgUrl: String? = null
) : Parcelable {
    // Falls back to a default title when none is set or it is blank
    val summaryTitleStr: String
        get() {
            // Checking null first lets summaryTitle smart-cast to String in the else branch,
            // because it is a val.
            return if (this.summaryTitle == null || this.summaryTitle.isBlank()) "和点点的对话" else this.summaryTitle
        }

    // Falls back to a default content text when none is set or it is blank
    val summaryContentStr: String
        get() {
            return if (this.summaryContent == null || this.summaryContent.isBlank()) "点击查看完整对话" else this.summaryContent
        }
}
