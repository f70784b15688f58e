/*
 * Renders one album grid cell, which is either a camera-entry tile or a local or remote media
 * thumbnail with a selection badge, a dim mask and a video duration label. bindItem does a full
 * bind: it makes the cell square at window width divided by span count, picks an image source, and
 * wires taps to XhsAlbumPresent. bindSelectState only refreshes the badge and mask, so the
 * listeners set by an earlier bindItem stay in place. Both methods read the selection index,
 * selection state and theme from the presenter at call time. Remote loads record their outcome in
 * the bean's httpIsLoadSuccess, and the image tap handler reads it to choose between retrying and
 * opening.
 */
package com.lorvodex.xhs.v2.album.ui.view.adapter.holder

import android.content.res.Resources
import android.net.Uri
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.facebook.common.media.MediaUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.qualenex.common.view.setHeight
import com.qualenex.common.view.showIf
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.listener_wrapper.ImageResultInfo
import com.meltezo.bitmap_utils.loadStringImage
import com.meltezo.bitmap_utils.model.ImageExtensionInfo
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.widgets.ImageInfo
import com.lorvodex.widgets.base.setRoundCorner
import com.lorvodex.xhs.album.databinding.AlbumV2SelecteImageListItemBinding
import com.lorvodex.xhs.v2.album.entities.AlphaCommonParams
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.loader.thumbnail.XhsMediaThumbnailLoader
import com.lorvodex.xhs.v2.album.ui.view.ThemeUtil
import com.lorvodex.xhs.v2.album.ui.view.XhsAlbumPresent
import com.lorvodex.xhs.v2.album.util.AlbumAbConfig
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

import java.io.File

class ImagesViewHolder(val view: View, private val xhsAlbumPresent: XhsAlbumPresent) :
    RecyclerView.ViewHolder(view) {
    /**
     * Built lazily, so the loader is created only when a local thumbnail takes the
     * thumbnail-loader path.
     */
    private val thumbLoader: XhsMediaThumbnailLoader by lazy {
        XhsMediaThumbnailLoader(
            view.context,
            null
        )
    }
    private var binding = AlbumV2SelecteImageListItemBinding.bind(view)

    private var imageUri: String? = null
    /**
     * Time in milliseconds of the last image tap that was let through, used to drop repeat taps.
     */
    private var lastClickTime: Long = 0

    fun bindItem(
        data: ImageBean,
        showLongPic: Boolean,
        fileChoosingParams: FileChoosingParams,
        alphaParams: AlphaCommonParams
    ) {
        // Holders are recycled, so the click area is cleared and hidden first; only the
        // non-long-pic media branch shows it and sets a listener again.
        binding.selectClickArea.setOnClickListener(null)
        binding.selectClickArea.isVisible = false

        // For example, a 1080 px window with maxSpanCount 4 gives a 270 px square, and the same
        // size is used for every image request below.
        val size = UIUtil.getWindowWidth(view.context) / fileChoosingParams.maxSpanCount
        itemView.setHeight(size)

        binding.tagText.showIf(data.tagText.isNotEmpty())
        if (alphaParams.hasCoverEdit) {
            binding.tagText.setTextColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhs.album.R.color.reds_AlwaysWhite))
            binding.tagText.setBackgroundColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhs.album.R.color.reds_AlwaysDarkFill4))
            // Converts 3 dp to pixels with the system display metrics before rounding the tag
            // corners.
            binding.tagText.setRoundCorner(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
            )
        }
        // The text is only replaced when non-empty; an empty tag is already hidden by showIf
        // above.
        if (data.tagText.isNotEmpty()) {
            binding.tagText.text = data.tagText
        }

        binding.image.setImageURI(imageUri)
        if (data.isCameraEntry) {
            // 点击相机入口
            if (AlbumAbConfig.shouldFixCameraEntryLoadImage()) {
                val request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse("res:///${fileChoosingParams.customCameraIcon}")
                ).setResizeOptions(ResizeOptions(size, size)).build()
                binding.image.controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.image.controller)
                    .setImageRequest(request)
                    .build()
            } else {
                binding.image.setImageInfo(
                    ImageInfo("res://${itemView.context.applicationContext.packageName}/${fileChoosingParams.customCameraIcon}", size, size)
                )
            }
            binding.image.setOnClickListener {
                xhsAlbumPresent.onItemClick(data)
            }
            binding.select.isVisible = false
            binding.videoDuration.isVisible = false
            binding.mask.isInvisible = true
        } else {
            // An index above 0 means the item is selected, and that number is shown on the badge.
            val index = xhsAlbumPresent.getSelectedIndex(data)
            if (showLongPic) {
                binding.select.isVisible = false
            } else {
                binding.select.isVisible = true
                // 设置序列号，如果小于等于0，说明还没有被选择，使用默认的图标
                // 如果存在序号，用当前主题样式的图标背景
                var mockSelectBg = fileChoosingParams.unselectIcon
                // A zero icon id means no custom unselect icon was supplied, so the module default
                // is used.
                if (mockSelectBg == 0)
                    mockSelectBg = com.lorvodex.xhs.album.R.drawable.album_v2_image_unselect_bg
                if (index > 0) {
                    mockSelectBg = ThemeUtil.getThemeByName(themeName).album_v2_image_select_bg
                    binding.select.text = "$index"
                } else {
                    binding.select.text = ""
                }
                binding.select.setTextColor(itemView.context.resources.getColor(ThemeUtil.getThemeByName(themeName).album_v2_image_select_text_color))
                binding.select.setBackgroundResource(mockSelectBg)

                // 为选中序号按钮添加点击事件，添加独立点击区域来保证点击区域可以有非常大的交互面积
                binding.selectClickArea.isVisible = true
                // bindingAdapterPosition is read when the tap happens, not when the cell is bound,
                // so the presenter gets the cell's current position.
                binding.selectClickArea.setOnClickListener {
                    xhsAlbumPresent.selectMedia(
                        data,
                        index = bindingAdapterPosition
                    )
                }
            }
            // Any path beginning with "http" is treated as remote and loaded through
            // bindHttpImage.
            if (data.path.startsWith("http")) {
                bindHttpImage(data, size)
            } else {
                // If either flag is on, local files go through the thumbnail loader; otherwise the
                // file URI is loaded at the cell size with animations off.
                if (AlbumAbConfig.shouldUseThumbnailLoader() || AlbumAbConfig.shouldFixCameraEntryLoadImage()) {
                    thumbLoader.loadItemThumb(data, binding.image)
                } else {
                    binding.image.loadStringImage(
                        Uri.fromFile(File(data.path)).toString(),
                        size, size,
                        extensionInfo = ImageExtensionInfo(autoPlayAnimations = false)
                    )
                }
            }
            binding.image.setOnClickListener {
                // A tap within 200 ms of the last accepted tap is ignored and does not update
                // lastClickTime.
                if ((System.currentTimeMillis() - lastClickTime) < 200) {
                    // avoid fast click
                    return@setOnClickListener
                }
                lastClickTime = System.currentTimeMillis()
                // A remote image whose last load recorded 0 is reloaded on tap instead of being
                // opened.
                if (data.path.startsWith("http") && data.httpIsLoadSuccess == 0) {
                    bindHttpImage(data, size)
                } else {
                    xhsAlbumPresent.onItemClick(data)
                }
            }
            if (MediaUtils.isVideo(MediaUtils.extractMime(data.path))) {
                binding.videoDuration.isVisible = true
                // Duration is divided by 1000 to get seconds and raised to at least 1, so 500
                // gives "00:01" and 65000 gives "01:05".
                binding.videoDuration.text = DateUtils.formatElapsedTime(
                    (data.duration / 1000).coerceAtLeast(1)
                )
            } else {
                binding.videoDuration.isVisible = false
            }
            // This overrides the badge visibility set above: a selected item hides the mask
            // without collapsing layout and shows the badge unless in long-pic mode, and an
            // unselected item shows the mask and hides the badge.
            if (xhsAlbumPresent.isSelected(data) || index > 0) {
                binding.mask.isInvisible = true
                if (!showLongPic) binding.select.isVisible = true
            } else {
                binding.mask.isVisible = true
                binding.select.isVisible = false
            }
        }
    }

    /**
     * Loads a remote image with a placeholder. The callback sets httpIsLoadSuccess to 1 on
     * success, or shows the retry drawable and sets 0 on failure, and the tap handler reads that
     * value.
     */
    private fun bindHttpImage(bean: ImageBean, size: Int) {
        binding.image.loadStringImage(
            bean.path,
            size,
            size,
            extensionInfo = ImageExtensionInfo(
                placeHolder = com.lorvodex.xhs.album.R.drawable.album_empty,
                callback = object : XhsBitmapUtils.ControllerCallback {
                    override fun onResult(imageResultInfo: ImageResultInfo) {
                        bean.httpIsLoadSuccess = 1
                    }

                    override fun onFailure(id: String, throwable: Throwable?) {
                        binding.image.setImageResource(com.lorvodex.xhs.album.R.drawable.album_retry)
                        bean.httpIsLoadSuccess = 0
                    }
                },
                autoPlayAnimations = false
            )
        )
    }

    /**
     * Read from the presenter on each access, so each bind uses the theme currently set in its
     * choose params.
     */
    private val themeName: String
        get() = xhsAlbumPresent.getChooseParams().theme.name

    /**
     * 根据选择状态来刷新View
     */
    fun bindSelectState(data: ImageBean, showLongPic: Boolean) {
        // The camera tile has no badge or mask state to refresh.
        if (data.isCameraEntry) return

        val index = xhsAlbumPresent.getSelectedIndex(data)
        // 设置序列号，如果小于等于0，说明还没有被选择，使用默认的图标
        // 如果存在序号，用当前主题样式的图标背景
        var mockSelectBg = xhsAlbumPresent.getChooseParams().unselectIcon
        if (mockSelectBg == 0)
            mockSelectBg =
                com.lorvodex.xhs.album.R.drawable.album_v2_image_unselect_bg
        if (showLongPic) {
            binding.select.isVisible = false
        } else {
            binding.select.isVisible = true
            if (index > 0) {
                mockSelectBg = ThemeUtil.getThemeByName(themeName).album_v2_image_select_bg
                binding.select.text = "$index"
            } else {
                binding.select.text = ""
            }
            binding.select.setTextColor(itemView.context.resources.getColor(ThemeUtil.getThemeByName(themeName).album_v2_image_select_text_color))
            binding.select.setBackgroundResource(mockSelectBg)
            // The click area is shown but its listener is not reset here, so it keeps the one set
            // by the last bindItem.
            binding.selectClickArea.isVisible = true
        }
        // Same visibility rule as in bindItem, so a partial refresh ends in the same state as a
        // full bind.
        if (xhsAlbumPresent.isSelected(data) || index > 0) {
            binding.mask.isInvisible = true
            if (!showLongPic) binding.select.isVisible = true
        } else {
            binding.mask.isVisible = true
            binding.select.isVisible = false
        }
    }

    companion object
}
