/*
 * Holds a page's share payload, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. Prepared share cards are cached separately
 * for light and dark skins. Properties declared in the class body are outside the primary
 * constructor, so Parcelize does not write them and the data class equals ignores them.
 */
package com.lorvodex.entities.dots.share

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorvodex.entities.ShareInfoDetail
import com.lorvodex.xhstheme.SkinConfig
import kotlinx.parcelize.Parcelize

@Parcelize
data class DotsPageShareInfo(
        @SerializedName("share_id")
        var shareId: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("icon")
        val icon: String = "",
        @SerializedName("image")
        var image: String = "",
        @SerializedName("link")
        var link: String = "",
        @SerializedName("page_link")
        var pageLink: String = "",
        @SerializedName("content")
        var content: String = "",
        @SerializedName("sub_title")
        val subTitle: String = "",
        @SerializedName("function_entries")
        var functionEntries: MutableList<ShareInfoDetail.Operate> = ArrayList(),
        @SerializedName("sub_image")
        val subImage: String = "",
        @SerializedName("sub_image_dark")
        val subImageDark: String = "",
        @SerializedName("topic_id")
        val topicId: String = "",
        @SerializedName("topic_ids")
        val topicIds: List<String> = emptyList(),
) : Parcelable {
    var shareTrackInfo = DotsShareTrackInfo()

    var completeInfoForLight: DotsShareCompleteInfo? = null //分享卡片已就绪，持有参数

    var completeInfoForDark: DotsShareCompleteInfo? = null

    var currentCompleteInfo: DotsShareCompleteInfo? = null //当前准备好未被清空的分享卡片信息

    var selectedRoundIdStr: String = ""

    var screenshotShareTrackCallback: ((Int) -> Unit)? = null

    /**
     * Resetting all three card references makes isInfoReady return false until cards are prepared
     * again.
     */
    fun clearShareInfo() {
        completeInfoForLight = null
        completeInfoForDark = null
        currentCompleteInfo = null
    }

    /**
     * DotsShareCompleteInfo does not override equals, so == checks that currentCompleteInfo is the
     * same object as the active skin's card; a card held only for the other skin gives false.
     */
    fun isInfoReady(): Boolean {
        if (SkinConfig.isLightSkin()) {
            if (completeInfoForLight != null && currentCompleteInfo == completeInfoForLight)
                return true
        } else {
            if (completeInfoForDark != null && currentCompleteInfo == completeInfoForDark)
                return true
        }
        return false
    }
}
