/*
 * Holds the options for a media picker and is passed between Android components as a Parcelable
 * through kotlinx parcelize. Nested Parcelable groups hold the theme, image limits, video limits,
 * tracking and tips. Image and Video each count as enabled only when their maxCount is positive,
 * and hasImage, hasVideo and valid build on that check. maxCount and isSingleMode read both counts
 * to decide how many items can be chosen and whether a MIME type selects just one.
 */
package com.lorvodex.xhs.v2.album.entities

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.lorvodex.album_api.R
import com.lorvodex.xhs.v2.album.ui.clip.CropShape
import kotlinx.parcelize.Parcelize
import kotlin.math.max

@Parcelize
data class FileChoosingParams(
        var theme: UI = UI(),

        var image: Image = Image(),
        var video: Video = Video(),

        var strictMode: Boolean = false,
        var needPreview: Boolean = true,

        var mixedSelect: Boolean = false,

        // 大图预览阶段选择框上方是否有拍摄按钮
        var cameraEntry: Boolean = false,
        var useXYAlbumSource: Boolean = false,
        // 选择图片就自动完成
        var afterSelectPicAutoFinish: Boolean = true,

        var preSelectList: MutableList<ImageBean> = ArrayList(),
        var addToFirstList: MutableList<ImageBean> = ArrayList(),
        var maxSpanCount: Int = 4,

        var enableUseCustomCameraCallback: Boolean = false,

        @DrawableRes
        var customCameraIcon: Int = R.drawable.album_camera_entry,

        @DrawableRes
        var unselectIcon: Int = 0,

        var trackConfig: TrackConfig? = null,

        var tips: Tips? = null,  //滤镜提示文案配置

        var noteFeedTypeExtraInfo: String? = null


) : Parcelable {

    @Parcelize
    data class UI(
            var name: String = "",
            var submitBtnText: String = "",
            var topUI: Boolean = false,
            var forceDarkMode: Boolean = false
    ) : Parcelable

    @Parcelize
    data class Image(
            var maxCount: Int = 0,
            var maxHeight: Int = 0,
            var maxWidth: Int = 0,
            var quality: Float = 0.0f,
            var clipShape: CropShape? = null
    ) : Parcelable {

        /**
         * A maxCount of zero or below turns images off.
         */
        fun valid(): Boolean {
            if (maxCount > 0) return true
            return false
        }

    }

    @Parcelize
    data class Video(
            var maxCount: Int = 0,
            var minDuration: Long = 0,
            var maxDuration: Long = 0
    ) : Parcelable {
        fun valid(): Boolean {
            if (maxCount > 0) return true
            return false
        }
    }

    @Parcelize
    data class TrackConfig(
            var source: String,
            var channelType: String,
            val noteId: String? = null
            ) : Parcelable

    @Parcelize
    data class Tips(
            var showFaceTips: Boolean = false,  //是否展示点击人脸切换滤镜文案
            var showActionTips: Boolean = false,  //是否展示点击操作具体部位文案
            var tipsKey: String,    //统一文案key
    ) : Parcelable

    /**
     * Only the MIME prefix is checked, so "image/png" with image.maxCount 1 gives true. Any type
     * that is neither image nor video gives false.
     */
    fun isSingleMode(mimeType: String): Boolean {
        return if (mimeType.startsWith("image")) {
            image.maxCount == 1
        } else {
            mimeType.startsWith("video") && video.maxCount == 1
        }
    }
    
    /**
     * In mixed mode negatives are clamped, so image 9 and video -1 give 9. Otherwise a valid image
     * limit takes priority, so image 9 and video 3 also give 9.
     */
    fun maxCount(): Int {
        if (mixedSelect) {
            return max(
                    max(0, image.maxCount),
                    max(0, video.maxCount))
        }
        if (hasImage()) return image.maxCount
        if (hasVideo()) return video.maxCount
        return 0
    }

    fun hasImage(): Boolean {
        return image.valid()
    }

    fun hasVideo(): Boolean {
        return video.valid()
    }

    /**
     * Zero counts also pass, so image 0 and video 1 give true.
     */
    fun allSingleMode(): Boolean {
        return image.maxCount <= 1 && video.maxCount <= 1
    }

    fun valid(): Boolean {
        return hasImage() || hasVideo()
    }

    companion object {
        const val TRACK_CONFIG_SOURCE_COMMENT = "comment_image"
    }
}
