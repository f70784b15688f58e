/*
 * Holds session-level parameters for Gson, where scene defaults to "dots" and the share flag
 * defaults to 0.
 */
package com.lorvodex.dots.spark

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DotsSparkCommonParams(
    @SerializedName("scene")
    val scene: String = SCENE_DOTS,

    @SerializedName("dots_session_id")
    val dotsSessionId: String,

    @SerializedName("search_result_source")
    val searchResultSource: String,

    @SerializedName("source_content")
    val sourceContent: String,

    @SerializedName("page_status")
    val pageStatus: String,

    @SerializedName("is_share")
    private val isShare: Int = IS_SHARE_OFF,

    ) {
    /**
     * The property is private, so this function is how callers read it; it returns the raw Int,
     * which the companion names as 1 for on and 0 for off.
     */
    fun isShare() = isShare

    companion object {
        const val IS_SHARE_ON = 1
        const val IS_SHARE_OFF = 0

        const val SCENE_DOTS = "dots"
        const val SCENE_SHARE_LONG_IMAGE = "share_long_image"
    }
}
