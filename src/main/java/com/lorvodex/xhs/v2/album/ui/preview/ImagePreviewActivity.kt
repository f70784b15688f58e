/*
 * Shows a full-screen, swipeable preview of images and videos in one of two modes, chosen by the
 * PreviewConfig read from the intent: a plain preview (SimplePreViewConfig) or a selection screen
 * (SelectWithPreviewConfig). onCreate parses the intent, builds the top and bottom bars, and
 * dispatches an init action to ImagePreviewPresenter. The overridden ImagePreviewView callbacks
 * showPreviewList and showAlbumImages then fill the ViewPager adapter, and each ignores a config
 * of the other kind. Selection state is read back from the presenter to draw the badge, the
 * thumbnail strip and the confirm button. When the intent enables image transitions,
 * shared-element mapping and drag-down-to-exit are wired in. Results leave this screen as XhsComm
 * events.
 */
package com.lorvodex.xhs.v2.album.ui.preview

import android.annotation.SuppressLint
import app.album.preview.ImagePreviewDragListener
import android.app.SharedElementCallback
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.transition.Transition
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.facebook.common.util.UriUtil
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.activity.BaseActivity
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.android.xhscomm.event.Event
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.utils.ext.setVisibleWithAction
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.album.databinding.AlbumV2ImagePreviewLayoutBinding
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.config.PreviewConfig
import com.lorvodex.xhs.v2.album.config.SceneType
import com.lorvodex.xhs.v2.album.config.SelectWithPreviewConfig
import com.lorvodex.xhs.v2.album.config.SimplePreViewConfig
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.model.AlbumData
import com.lorvodex.xhs.v2.album.ui.preview.adapter.ImageViewPagerAdapter
import com.lorvodex.xhs.v2.album.ui.preview.adapter.ItemListener
import com.lorvodex.xhs.v2.album.ui.preview.adapter.ThumbnailImageAdapter
import com.lorvodex.xhs.v2.album.ui.preview.adapter.ThumbnailLayoutManager
import com.lorvodex.xhs.v2.album.ui.preview.adapter.ToucheCallBack
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.PreviewImageCache
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.PreviewImageView
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.ScaleViewAbs
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.DragDownListener
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.ImageLongClickListener
import com.lorvodex.xhs.v2.album.ui.view.ThemeUtil
import com.lorvodex.xhs.v2.album.ui.view.XhsAlbumPresent
import com.lorvodex.xhs.v2.album.util.AlbumAbConfig
import com.lorvodex.xhs.v2.album.util.AlbumToast

/**
 * Declared open so subclasses can supply page tags (getTagForPage), skip exit animations per tag
 * (isNoTransitionTag), handle the edit button (onEditAction) and replace intent parsing
 * (parseIntent).
 */
open class ImagePreviewActivity : BaseActivity(), ImagePreviewView, ImageLongClickListener {

    companion object {
        /**
         * Read once from the config center when the companion is first initialised, with true as
         * the default. When it is false, the edit button in the direct-send bottom bar is made
         * INVISIBLE, so it keeps its layout space.
         */
        private val IMAGE_EDIT_ENABLED: Boolean = getDefaultCenter().getValueNotNull(
            "andr_chat_image_edit_enable",
            object : TypeToken<Boolean>() {}.type, true)

        /**
         * Fades the pager as a drag progresses: progress 0.3 gives alpha 0.7. Above 0.4 the
         * activity closes, and overridePendingTransition(0, 0) is called after the overridden
         * finish, which sets its own animation.
         */
        @JvmStatic
        fun applyDragFadeFromOuter(activity: ImagePreviewActivity, progress: Float, released: Boolean) {
            activity.binding.imageViewPager.alpha = 1 - progress
            if (progress > 0.4) {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Built during construction with this activity passed for both arguments. Selection state
     * lives here, and it is queried through indexOfImage, getSelectedCount, getSelectedImages and
     * getImageAt.
     */
    private var presenter = ImagePreviewPresenter(this, this)

    private var previewConfig: PreviewConfig? = null
    /**
     * Taken from operateFlagList for the current page. Only an explicit false disables: a missing
     * entry (getOrNull returns null) leaves operations allowed. While it is true, showBottomBar
     * keeps the bar hidden and long-click setup is skipped.
     */
    private var operationDisable = false

    /**
     * Comes from the ENABLE_IMAGE_TRANSITION extra. It selects the close behaviour, which drag
     * listener each image gets, and whether the shared-element setup runs at all.
     */
    private var imageTransitionEnabled = false
    /**
     * Set to the dragged image view when a drag ends in an exit. The shared-element callback then
     * maps that view instead of the whole pager.
     */
    private var sharedElementView: View? = null
    private var pageIndexView: TextView? = null
    /**
     * When set from outside, its link, width and height are added to the bundle that dispatchImage
     * posts.
     */
    var quickImage: Triple<String, Int, Int>? = null

    /**
     * Largest downward offset reached during the current drag. It is compared with the current
     * offset to detect the finger moving back up, and it resets to 0 on release.
     */
    private var dragOffset = 0f
    private var dragStartTime = 0L
    private var dragStarted = false
    /**
     * Flips at the end of each shared-element transition. It starts false, becomes true once the
     * enter transition finishes, and the transition listener reads it to tell entering from
     * leaving.
     */
    private var inTransition = false

    private lateinit var binding: AlbumV2ImagePreviewLayoutBinding
    /**
     * Name used for the shared element and passed to isNoTransitionTag. It stays empty until
     * getTagForPage returns a non-null tag for a bound page.
     */
    private var currentTag = ""

    override fun onImageLongClick() {
    }

    open fun getTagForPage(pos: Int): String? {
        return null
    }

    /**
     * Computed lazily on first use by the outline or drag code, after the window exists. It is
     * never recomputed, even if the window size changes later.
     */
    private val windowSizePont: Point by lazy {
        Point(UIUtil.getWindowWidth(this), UIUtil.getWindowHeight(this))
    }

    /**
     * Clears whatever the framework proposed and maps exactly one view under currentTag. During a
     * drag exit (inTransition set and a dragged view recorded) that is the dragged image;
     * otherwise it is the whole pager.
     */
    private val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(
            names: MutableList<String>?,
            sharedElements: MutableMap<String, View>?
        ) {
            super.onMapSharedElements(names, sharedElements)
            sharedElements?.clear()
            if (inTransition && sharedElementView != null) {
                sharedElementView?.let {
                    sharedElements?.put(currentTag, it)
                }
            } else {
                sharedElements?.put(currentTag, binding.imageViewPager)
            }
        }
    }

    /**
     * Worked example for the radius formula: with a 1080 px window, a 540 px wide view gives 15 -
     * 8100 / 1080 = 15 - 7 = 8 dp. A full-width view gives 0, and a very narrow view gives 15,
     * clamped to 12. The dp value is converted with the system display metrics.
     */
    private val viewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // corner radius shrinks from 12dp as the view grows toward the window width
            val radius = Math.min(12, Math.max(0, 15 - view.width * 15 / windowSizePont.x)).toFloat()
            outline.setRoundRect(0,
                0,
                view.width,
                view.height,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, Resources.getSystem().displayMetrics))
        }
    }

    /**
     * Registered only on the window's shared-element enter transition. At each end it swaps the
     * black pager background for transparent, updates the primary page's interactive state, flips
     * inTransition and shows or hides the bottom bar to match.
     */
    private val transitionListener = object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition?) {
            binding.imageViewPager?.setBackgroundResource(R.color.xhsTheme_colorTransparent)
            adapterImage.setPrimaryInteractive(inTransition)
            inTransition = !inTransition
            toggleBottomIfEnabled(inTransition)
        }

        override fun onTransitionCancel(transition: Transition?) {
        }

        // When inTransition is already true (the second transition), the bottom bar is hidden
        // first so it does not stay on screen while the image animates away.
        override fun onTransitionStart(transition: Transition?) {
            adapterImage.setPrimaryUserVisible(inTransition)
            if (inTransition) {
                toggleBottomIfEnabled(false)
            }
        }

        override fun onTransitionPause(transition: Transition?) {
        }

        override fun onTransitionResume(transition: Transition?) {
        }
    }

    /**
     * A tap on an image exits through the transition path when transitions are enabled. Otherwise
     * toggleBars either fades the bars in multi-select mode or closes the screen in single-select
     * mode.
     */
    private val closeClickListener = View.OnClickListener {
        if (imageTransitionEnabled) {
            onBackWithTransition()
        } else {
            toggleBars()
        }
    }

    /**
     * Wires this activity as the long-click handler only when operations are allowed for the page
     * and the scene is IM. This class's own onImageLongClick body is empty.
     */
    private val onImageLongClickListener = object : PreviewImageView.ImageViewLongClickListener {
        override fun onImageViewLongClick(view: ScaleViewAbs) {
            if (!operationDisable) {
                setupImageLongClick(view)
            }
        }

    }

    /**
     * Runs for each image view the adapter adds. In transition mode the view gets a transparent
     * background, so the window fade driven by the drag shows through, and it receives the V2 drag
     * handling.
     */
    private val imageViewAddedListener = object : PreviewImageView.ImageViewAddedListener {
        override fun onImageViewAdded(view: ScaleViewAbs) {
            view.setPendingDragResult(isImageTransitionEnabled())
            if (isImageTransitionEnabled()) {
                view.setBackgroundResource(android.R.color.transparent)
                handleImageAddedToWindowV2(view)
            } else {
                handleImageAddedToWindow(view)
            }
        }
    }

    /**
     * Example: selecting position 2 of 5 shows "3 / 5". If the adapter has no image at that
     * position, the method returns before binding, and currentTag keeps its previous value.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            adapterImage.releaseViews()
            pageIndexView?.text = "${position + 1} / ${adapterImage.count}"
            val img = adapterImage.getImage(position) ?: return
            onImagePageBound(img, position)
            getTagForPage(position)?.let { currentTag = it }
        }

        // Backs up the primary view on every scroll callback; onRestart hands the saved views back
        // through restoreViews.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            adapterImage.backupPrimaryView()
        }

    }

    /**
     * Must stay below the three listeners it receives. Kotlin runs property initialisers top to
     * bottom, so moving it higher would pass them before they are assigned.
     */
    private var adapterImage = ImageViewPagerAdapter(closeClickListener, imageViewAddedListener, onImageLongClickListener)

    /**
     * Returns 1 for a plain preview, the choosing params' maxCount (or 0 when there are no params)
     * for selection, and 0 when there is no config. It feeds both the init action and the
     * max-count tip.
     */
    fun getMaxCount2(): Int {
        return when (previewConfig) {
            is SimplePreViewConfig -> 1
            is SelectWithPreviewConfig -> (previewConfig as SelectWithPreviewConfig).fileChoosingParams?.maxCount() ?: 0
            else -> 0
        }
    }

    /**
     * Turns the config into the matching presenter init action; selectedOnly receives
     * config.downLoadRemoteFile. With no config, nothing is dispatched and the pager stays empty.
     */
    fun initPresenter() {
        val config = previewConfig ?: return
        val p = config.position
        if (config is SelectWithPreviewConfig) {
            presenter.dispatchAction(ImagePreviewPresenter.InitActionForAlbum(
                albumDataKey = config.selectedDataKey,
                position = p,
                selectedOnly = config.downLoadRemoteFile,
                count = getMaxCount2()
            ))
        } else if (config is SimplePreViewConfig) {
            presenter.dispatchAction(ImagePreviewPresenter.InitActionOnlyPreView(config.fileList, p))
        }
    }

    /**
     * Reads previewConfig through addTopArea and setupBottomArea, so parseIntent has to run first,
     * as onCreate does.
     */
    fun initViews() {
        addTopArea()
        setupBottomArea()
        binding.imageViewPager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * In plain-preview mode, a local file outside the IM scene hides the bottom bar. For network
     * images or IM, operationDisable is recomputed for this page before showBottomBar, which still
     * hides the bar if it is disabled. Multi-select pages refresh the badge and thumbnails through
     * onImageAdded.
     */
    fun onImagePageBound(img: ImageBean, position: Int) {
        previewConfig ?: return
        if (previewConfig is SimplePreViewConfig) {
            if (!UriUtil.isNetworkUri(Uri.parse(img.uri)) && (previewConfig as SimplePreViewConfig).sceneType != SceneType.IM) {
                showBottomBar(false)
            } else {
                operationDisable = (previewConfig as SimplePreViewConfig).operateFlagList.getOrNull(position) == false
                showBottomBar(true)
            }
        } else if (!isSingleSelect()) {
            onImageAdded(img)
        }
    }

    fun isImageTransitionEnabled(): Boolean {
        return imageTransitionEnabled
    }

    fun setupImageLongClick(view: ScaleViewAbs) {
        previewConfig ?: return
        if (previewConfig is SimplePreViewConfig &&
            (previewConfig as SimplePreViewConfig).sceneType == SceneType.IM
        ) {
            view.setImageLongClickListener(this)
        }
    }


    /**
     * Multi-select fades both bars; single-select closes the screen; a plain preview does nothing
     * here.
     */
    private fun toggleBars() {
        previewConfig ?: return
        if (previewConfig is SelectWithPreviewConfig && isSingleSelect().not()) {
            AlphaAnimator.toggleAlpha(binding.topArea)
            AlphaAnimator.toggleAlpha(binding.bottomArea)
        } else if (isSingleSelect()) {
            this@ImagePreviewActivity.finish()
        }
    }

    open fun isNoTransitionTag(tagName: String): Boolean {
        return false
    }

    fun onBackWithTransition() {
        exitPreview()
    }

    /**
     * Posts position -1 plus any quick-image fields, then goes back with a slide-down animation.
     * The same event name carries a real page index in dispatchPosition.
     */
    private fun dispatchImage() {
        val b = Bundle()
        b.putInt("key_img_preview_position", -1)
        val adapter = binding.imageViewPager.adapter as ImageViewPagerAdapter
        quickImage?.let {
            b.putString("quick_img_link", it.first)
            b.putInt("quick_img_width", it.second)
            b.putInt("quick_img_height", it.third)
        }

        XhsComm.postEvent(Event("event_name_image_dispatch_album", b))
        onBackPressed()
        overridePendingTransition(R.anim.album_static, R.anim.album_bottom_out)
    }

    /**
     * Posts the pager's current index under the shared dispatch event and, unlike dispatchImage,
     * leaves the screen open.
     */
    private fun dispatchPosition(hotspotEnabled: Boolean) {
        val b = Bundle()
        b.putInt("key_img_preview_position", binding.imageViewPager.currentItem)
        XhsComm.postEvent(Event("event_name_image_dispatch_album", b))
    }

    /**
     * The bar becomes visible only when show is true and operationDisable is false. Each call is
     * logged with both values.
     */
    private fun showBottomBar(show: Boolean) {
        XHSLog.c("preview", "showBottom:$show operationDisable:$operationDisable")
        binding.bottomArea.setVisibleWithAction(show && !operationDisable)
    }

    /**
     * Depends on the live selection in AlbumData, so each caller sees the state at the moment of
     * its call; an empty selection gives false. For mixed selection the overall maxCount decides.
     * Otherwise the first selected item's mime type picks the limit: a first item of "video/mp4"
     * with video.maxCount 1 gives true.
     */
    fun isSingleSelect(): Boolean {
        val config = previewConfig as? SelectWithPreviewConfig ?: return false
        val params = config.fileChoosingParams ?: return false
        val pair = AlbumData.getSelection(config.selectedDataKey)
        if (pair != null && pair.second.isNotEmpty()) {
            if (params.mixedSelect) {
                return params.maxCount() == 1
            }
            if (pair.second[0].mimeType.startsWith("image")) {
                return params.image.maxCount == 1
            }
            return params.video.maxCount == 1
        }
        return false
    }

    /**
     * Returns an empty name when there are no choosing params. ThemeUtil.getThemeByName resolves
     * the badge and confirm styling from this name.
     */
    fun getThemeName(): String {
        val config = previewConfig
        if (config is SelectWithPreviewConfig) {
            config.fileChoosingParams?.let { return it.theme.name }
        }
        return ""
    }

    /**
     * Only an index above zero shows a number and the themed selected background. Zero or a
     * negative index clears the text and uses the unselected background.
     */
    private fun updateSelectBadge(img: ImageBean) {
        binding.topArea.findViewById<TextView>(R.id.selectState)?.apply {
            var resId = R.drawable.album_v2_image_unselect_bg
            val selectIndex = presenter.indexOfImage(img)
            if (selectIndex > 0) {
                resId = ThemeUtil.getThemeByName(getThemeName()).album_v2_image_select_bg
                text = selectIndex.toString()
            } else {
                text = ""
            }
            setBackgroundResource(resId)
        }
    }

    private fun exitPreview() {
        // When isNoTransitionTag returns true, the activity closes with no animation. When it
        // returns false, it finishes after the shared element transition.
        if (isNoTransitionTag(currentTag)) {
            finish()
            overridePendingTransition(0, 0)
        } else {
            supportFinishAfterTransition()
        }
    }

    /**
     * Ignores empty lists, out-of-range positions and non-plain configs. The adapter is attached
     * before images are set, and operationDisable is computed before showBottomBar reads it. Local
     * files outside the IM and DIRECT_PREVIEW_SEND scenes hide the bar.
     */
    override fun showPreviewList(imageList: List<ImageBean>, position: Int) {
        if (imageList.isEmpty()) return
        if (position < 0 || position >= imageList.size) return
        previewConfig ?: return
        if (previewConfig !is SimplePreViewConfig) return
        binding.imageViewPager.run {
            adapter = adapterImage
            adapterImage.setImages(imageList)
            if (previewConfig is SimplePreViewConfig) {
                adapterImage.setSceneType((previewConfig as SimplePreViewConfig).sceneType)
                operationDisable = (previewConfig as SimplePreViewConfig).operateFlagList.getOrNull(position) == false

            }

            setCurrentItem(position, false)
        }
        pageIndexView?.text = "${position + 1} / ${adapterImage.count}"
        if (!UriUtil.isNetworkUri(Uri.parse(imageList[position].uri)) &&
            (previewConfig !is SimplePreViewConfig ||
                (previewConfig as SimplePreViewConfig).sceneType !in arrayOf(SceneType.IM,
                    SceneType.DIRECT_PREVIEW_SEND))) {
            showBottomBar(false)
        } else {
            showBottomBar(true)
        }
        getTagForPage(position)?.let { currentTag = it }
    }

    /**
     * Refreshes the views that depend on the whole selection: the thumbnail strip is GONE when
     * nothing is selected and scrolls to the current image when it is in the strip. With 3
     * selected, the confirm button reads the submit text followed by " 3" at full alpha and is
     * enabled; with 0 it is dimmed to 0.4 and disabled.
     */
    override fun onImageAdded(img: ImageBean) {
        updateSelectBadge(img)
        binding.bottomArea.findViewById<RecyclerView>(R.id.thumbnailList)?.let {
            it.visibility = if (presenter.getSelectedCount() == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            (it.adapter as? ThumbnailImageAdapter)?.apply {
                setImages(presenter.getSelectedImages())
                setSelectedImage(img)
                val index = setSelectedImage(img)
                if (index >= 0) {
                    (it.layoutManager as? ThumbnailLayoutManager)?.smoothScrollToPosition(it, RecyclerView.State(), index)
                }
            }
        }
        binding.bottomArea.findViewById<TextView>(R.id.confirmSend)?.let {
            val count = presenter.getSelectedCount()
            if (count > 0) {
                it.text = "${getSubmitText()} $count"
                it.alpha = 1f
                it.isEnabled = true
            } else {
                it.text = getSubmitText()
                it.alpha = 0.4f
                it.isEnabled = false
            }
        }
    }

    /**
     * Checks only videos, and only when the video limits are valid. Both durations are divided by
     * 1000 before comparing. When the video is too short or too long, a themed tip is shown and
     * true is returned.
     */
    override fun exceedsLimit(img: ImageBean): Boolean {
        val config = previewConfig
        if (config is SelectWithPreviewConfig) {
            config.fileChoosingParams?.let { params ->
                if (params.video.valid() && img.mimeType.startsWith("video")) {
                    if (img.duration/1000 < params.video.minDuration/1000) {
                        val durationStr = XhsAlbumPresent.formatDuration(params.video.minDuration, this)
                        val tip = getString(R.string.album_select_video_too_short, durationStr)
                        ThemeUtil.showIllegalVideoTip(this@ImagePreviewActivity, tip)
                        return true
                    } else if (img.duration/1000 > params.video.maxDuration/1000) {
                        val durationStr = XhsAlbumPresent.formatDuration(params.video.maxDuration, this)
                        val tip = getString(R.string.album_select_video_too_long, durationStr)
                        ThemeUtil.showIllegalVideoTip(this@ImagePreviewActivity, tip)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The tip is formatted with the same limit that getMaxCount2 reports.
     */
    @SuppressLint("StringFormatMatches")
    override fun showMaxCountTip() {
        val tips = getString(R.string.album_select_max_count_tips, getMaxCount2())
        AlbumToast.showToast(tips)
    }

    /**
     * The multi-select top layout is inflated for every mode. The select badge is shown only in
     * multi-select mode, where a click passes the current page's image to presenter.selectImage.
     * The page counter exists only for plain previews; in the IM scene it is shown only while the
     * experiment value is 0 or below, and 0 is the default.
     */
    fun addTopArea() {
        LayoutInflater.from(this).inflate(R.layout.album_v2_image_preview_multi_select_top_layout, binding.topArea, true)
        binding.topArea.findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            onBackPressed()
        }
        binding.topArea.findViewById<TextView>(R.id.selectState).apply {
            visibility = View.GONE
            if (!isSingleSelect() && previewConfig !is SimplePreViewConfig) {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(ThemeUtil.getThemeByName(getThemeName()).album_v2_image_select_text_color))
                setOnClickListener {
                    val img = adapterImage.getImage(binding.imageViewPager.currentItem) ?: return@setOnClickListener
                    presenter.selectImage(img)
                }
            }
        }
        if (previewConfig is SimplePreViewConfig) {
            pageIndexView = binding.topArea.findViewById<TextView>(R.id.tvPreviewIndex)
            pageIndexView?.let {
                // 控制显示 xx / 4
                var visibility = View.GONE
                if ((previewConfig as SimplePreViewConfig).sceneType == SceneType.IM) {
                    val `val` = getXyExperiment().getValueJustOnce(
                        "load_image_data_opt",
                        object : TypeToken<Int>() {}.type, 0)
                    if (`val` <= 0) {
                        visibility = View.VISIBLE
                    }
                } else {
                    visibility = View.VISIBLE
                }
                it.visibility = visibility
            }
        }
    }

    /**
     * Without transitions, only plain-preview images get a drag-down listener, an
     * ImagePreviewDragListener built around this activity.
     */
    private fun handleImageAddedToWindow(view: ScaleViewAbs) {
        previewConfig ?: return
        if (previewConfig is SimplePreViewConfig) {
            view.setDragDownOutListener(ImagePreviewDragListener(this))
        }
    }

    /**
     * Worked example with a 2000 px tall window: a slow release at 700 px gives an exitRatio of
     * 0.35 > 0.30, so the preview exits. A release of 200 px after 300 ms is about 0.67 px per ms,
     * above 0.40, so it exits too. At density 2.5, falling back from 900 px to 800 px is 40 dp, at
     * least 20, so the image springs back instead. The bottom bar hides while dragging and returns
     * on release.
     */
    fun handleImageAddedToWindowV2(view: ScaleViewAbs) {
        previewConfig ?: return
        if (previewConfig is SimplePreViewConfig) {
            view.setDragDownOutListener(object : DragDownListener {
                override fun onDragProgress(progress: Float, released: Boolean) {
                }

                // returns 0 while dragging, 1 when the image springs back, 2 when the preview exits
                override fun onDragOffset(offsetX: Float, offsetY: Float, released: Boolean): Int {
                    toggleBottomIfEnabled(released)
                    val exitRatio = offsetY / windowSizePont.y
                    val offsetYInt = offsetY.toInt()
                    val reboundTooFar = ((dragOffset.toInt() - offsetYInt) / Resources.getSystem().displayMetrics.density + 0.5f).toInt() >= 20

                    if (!dragStarted) {
                        dragStarted = true
                        dragStartTime = SystemClock.elapsedRealtime()
                    }

                    if (released) {
                        dragStarted = false
                        dragOffset = 0f
                        val quicklyEnough = offsetY / (SystemClock.elapsedRealtime() - dragStartTime) > 0.40f

                        if (!reboundTooFar && (quicklyEnough || exitRatio > 0.30f)) {
                            sharedElementView = view
                            // Scrolling by the negated offsets keeps the primary view's content
                            // where the finger left it, so the exit starts from the dragged
                            // position.
                            adapterImage.getPrimaryView()?.scrollTo(-offsetX.toInt(), -offsetYInt)
                            exitPreview()
                            return 2
                        }

                        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setBackgroundColor(Color.argb(255, 0, 0, 0))
                        return 1
                    }
                    (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setBackgroundColor(Color.argb(((1 - exitRatio) * 255).toInt(), 0, 0, 0))
                    dragOffset = Math.max(dragOffset, offsetY)
                    return 0
                }
            })
        }
        // Rounded clipping is applied to every added image in transition mode, whatever the config
        // type.
        view.outlineProvider = viewOutlineProvider
        view.clipToOutline = true
    }

    /**
     * A plain preview in the DIRECT_PREVIEW_SEND scene gets send and edit buttons. Other plain
     * scenes get download, shown only when downLoadRemoteFile is set, and dispatch, shown only in
     * IM. Selection mode inflates a single- or multi-select bar, and its confirm button is themed
     * by name.
     */
    private fun setupBottomArea() {
        val config = previewConfig ?: return
        if (config is SimplePreViewConfig) {
            if (config.sceneType == SceneType.DIRECT_PREVIEW_SEND) {
                LayoutInflater.from(this).inflate(R.layout.album_v2_image_preview_simple_bottom_send_layout, binding.bottomArea, true)
                binding.bottomArea.findViewById<TextView>(R.id.preview_confirm_send).setOnClickListener {
                    dispatchImage()
                }
                val editView = binding.bottomArea.findViewById<TextView>(R.id.bt_edit)
                if (!IMAGE_EDIT_ENABLED) {
                    editView.visibility = View.INVISIBLE
                }
                editView.setOnClickListener {
                    onEditAction()
                }
            } else {
                LayoutInflater.from(this).inflate(R.layout.album_v2_image_preview_simple_bottom_layout, binding.bottomArea, true)
                binding.bottomArea.findViewById<ImageView>(R.id.downloadImage)?.setOnClickListener {
                    val img = adapterImage.getImage(binding.imageViewPager.currentItem) ?: return@setOnClickListener
                    presenter.dispatchAction(ImagePreviewPresenter.DownLoadAction(Uri.parse(img.uri)))
                }
                binding.bottomArea.findViewById<ImageView>(R.id.dispatchImage)?.setOnClickListener {
                    dispatchPosition(true)
                }
                binding.bottomArea.findViewById<ImageView>(R.id.downloadImage).visibility =
                    if (config.downLoadRemoteFile) View.VISIBLE else View.GONE
                binding.bottomArea.findViewById<ImageView>(R.id.dispatchImage).visibility =
                    if (config.sceneType != SceneType.IM) View.GONE else View.VISIBLE
            }
        } else if (config is SelectWithPreviewConfig) {
            val confirmView: TextView
            if (isSingleSelect()) {
                LayoutInflater.from(this).inflate(R.layout.album_v2_image_preview_single_select_bottom_layout, binding.bottomArea, true)
                confirmView = binding.bottomArea.findViewById(R.id.confirmSend)
                confirmView.text = getSubmitText()
                if (intent.getBooleanExtra("album_preview_source", false)) {
                    confirmView.setOnClickListener {
                        confirmSelection()
                    }
                } else {
                    confirmView.setOnClickListener {
                        confirmSelection()
                    }
                }
            } else {
                LayoutInflater.from(this).inflate(R.layout.album_v2_image_preview_multi_select_bottom_layout, binding.bottomArea, true)
                confirmView = binding.bottomArea.findViewById(R.id.confirmSend)
                confirmView.setOnClickListener {
                    confirmSelection()
                }
            }
            confirmView.setBackgroundResource(ThemeUtil.getThemeByName(getThemeName()).album_v2_confirm_bg)
            confirmView.setTextColor(resources.getColor(ThemeUtil.getThemeByName(getThemeName()).album_v2_confirm_text_color))
        }
    }

    /**
     * With nothing selected, the current page's image is checked against the video duration limits
     * and posted under "key_image". Otherwise the close event is posted with no bundle. In both
     * cases, and in plain-preview mode, the screen then goes back with a slide-down animation.
     */
    private fun confirmSelection() {
        previewConfig ?: return
        val selectCount = presenter.getSelectedCount()
        if (previewConfig is SelectWithPreviewConfig) {
            if (selectCount < 1) {
                val image = adapterImage.getImage(binding.imageViewPager.currentItem)
                    ?: return
                val params = (previewConfig as? SelectWithPreviewConfig)?.fileChoosingParams
                if (params?.video?.valid() == true && image.mimeType.startsWith("video")) {
                    if (image.duration/1000 < params.video.minDuration/1000) {
                        val durationStr = XhsAlbumPresent.formatDuration(params.video.minDuration, this)
                        val tip = getString(R.string.album_select_video_too_short, durationStr)
                        ThemeUtil.showIllegalVideoTip(this, tip)
                        return
                    } else if (image.duration/1000 > params.video.maxDuration/1000) {
                        val durationStr = XhsAlbumPresent.formatDuration(params.video.maxDuration, this)
                        val tip = getString(R.string.album_select_video_too_long, durationStr)
                        ThemeUtil.showIllegalVideoTip(this, tip)
                        return
                    }
                }
                val b = Bundle().apply { putParcelable("key_image", image) }
                XhsComm.postEvent(Event("event_name_close_album", b))
            } else {
                XhsComm.postEvent(Event("event_name_close_album"))
            }
        }
        onBackPressed()
        overridePendingTransition(R.anim.album_static, R.anim.album_bottom_out)
    }

    open fun onEditAction() {
    }

    /**
     * A blank or missing theme submit text falls back to the album_confirm string. A plain preview
     * gets an empty string.
     */
    fun getSubmitText(): String {
        val config = previewConfig
        if (config == null || config !is SelectWithPreviewConfig) {
            return ""
        }
        var text = config.fileChoosingParams?.theme?.submitBtnText
        if (text.isNullOrBlank()) {
            text = getString(R.string.album_confirm)
        }
        return text
    }

    /**
     * Single-select mode shows only the image at position, as a one-item list at index 0, so
     * position must lie inside allImages. Multi-select mode shows every image, plus a horizontal
     * thumbnail strip that can be reordered by dragging. If the strip view is missing, the method
     * returns after the pager is filled.
     */
    override fun showAlbumImages(allImages: ArrayList<ImageBean>, position: Int, imageCount: Int) {
        if (allImages.isEmpty()) return
        previewConfig ?: return
        if (previewConfig !is SelectWithPreviewConfig) return
        binding.imageViewPager.run {
            adapter = adapterImage
            if (isSingleSelect()) {
                adapterImage.setImages(allImages.subList(position, position + 1).toCollection(ArrayList()))
                setCurrentItem(0, false)
            } else {
                adapterImage.setImages(allImages)
                setCurrentItem(position, false)
                val thumbnailAdapter = ThumbnailImageAdapter(getThemeName())
                val thumbnailList = binding.bottomArea.findViewById<RecyclerView>(R.id.thumbnailList) ?: return
                val listener = object : ItemListener {
                    override fun onItemClick(v: View, item: ImageBean, position: Int) {
                        val index = adapterImage.indexOfImage(item)
                        if (index < 0) return
                        binding.imageViewPager.setCurrentItem(index, false)
                    }

                    // The adapter moves the item first; the presenter then receives both positions
                    // shifted down by one, and the image it returns gets its badge redrawn.
                    override fun onItemMove(from: Int, to: Int) {
                        thumbnailAdapter.moveItem(from, to)
                        (presenter.getImageAt(from - 1, to - 1) ?: return).apply {
                            updateSelectBadge(this)
                        }
                    }

                }
                thumbnailAdapter.setItemListener(listener)
                val layoutManager: LinearLayoutManager = ThumbnailLayoutManager(this@ImagePreviewActivity)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                thumbnailList.layoutManager = layoutManager
                thumbnailList.adapter = thumbnailAdapter
                onImageAdded(allImages[position])
                ItemTouchHelper(ToucheCallBack(listener)).attachToRecyclerView(thumbnailList)
            }
        }
    }

    /**
     * Runs on every close, including the early finish in onCreate. Each close posts the refresh
     * event and clears the window flags, then picks the exit animation from the AB config.
     */
    override fun finish() {
        super.finish()
        XhsComm.postEvent(Event("event_name_refresh"))
        clearWindowFlags()
        if (AlbumAbConfig.isProfileAIAvatarSwitchOn()) {
            overridePendingTransition(R.anim.album_static, R.anim.album_static)
        } else {
            overridePendingTransition(R.anim.album_static, R.anim.album_right_out)
        }
    }

    private fun clearWindowFlags() {
        window.apply {
            val attrs = attributes
            // Masks out only the FULLSCREEN bit and writes the attributes back so the change
            // applies; LAYOUT_NO_LIMITS is cleared separately.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            attributes = attrs
            clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    /**
     * When the activity is recreated with saved state, it calls super.onCreate and closes at once,
     * without inflating the layout. Otherwise the order matters: the binding must exist before
     * parseIntent, initViews and initPresenter, and the transition setup uses views built by
     * initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.album_right_in, R.anim.album_static)
        Album.setupWindowInsets(window)
        binding = AlbumV2ImagePreviewLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        parseIntent()
        initViews()
        initPresenter()
        setupSharedElementTransition()
    }

    /**
     * Clears the preview cache on an IO thread using the application context, which outlives this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LightExecutor.executeOnIo(object : XYRunnable("clean_c") {
            override fun execute() {
                PreviewImageCache.clearCache(XYUtilsCenter.getApp())
            }
        })
    }

    /**
     * Restores the views that backupPrimaryView saved while pages were scrolled.
     */
    override fun onRestart() {
        super.onRestart()
        (binding.imageViewPager.adapter as? ImageViewPagerAdapter)?.restoreViews()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A missing or mismatched config leaves previewConfig null. Most methods then return early,
     * and the pager stays empty.
     */
    open fun parseIntent() {
        imageTransitionEnabled = intent.getBooleanExtra("ENABLE_IMAGE_TRANSITION", false)
        previewConfig = (intent.getParcelableExtra<Parcelable>("album_preview_config") as? PreviewConfig) ?: return
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Does nothing without the intent flag. Otherwise the pager gets rounded clipping and a black
     * background, which the end of the transition replaces with transparent. The top area is
     * hidden and the bottom bar stays hidden until the enter transition ends.
     */
    private fun setupSharedElementTransition() {
        if (!imageTransitionEnabled) {
            return
        }
        adapterImage.setTransitionEnabled(true)
        binding.imageViewPager?.setOutlineProvider(viewOutlineProvider)
        binding.imageViewPager?.setClipToOutline(true)
        binding.imageViewPager?.setBackgroundResource(R.color.xhsTheme_colorBlack)
        binding.topArea.visibility = View.GONE

        toggleBottomIfEnabled(false)

        window.sharedElementEnterTransition?.addListener(transitionListener)
        setEnterSharedElementCallback(sharedElementCallback)
    }

    /**
     * Without transitions this does nothing, so the bottom bar keeps whatever state page binding
     * gave it.
     */
    fun toggleBottomIfEnabled(hotspotEnabled: Boolean) {
        if (!imageTransitionEnabled) return
        showBottomBar(hotspotEnabled)
    }

}
