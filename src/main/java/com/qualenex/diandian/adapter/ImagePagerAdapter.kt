/*
 * Supplies the pages of a ViewPager that previews a list of chat images, inflating a long-image or
 * a normal layout and loading each image with Glide into a transition view and a PhotoView. A
 * postponed shared-element enter transition is started only once the page at transitionPosition
 * has a sized drawable and is about to draw, or once its load has failed. After
 * markTransitionDone, getItemPosition makes the pager rebuild its pages, and those pages show the
 * PhotoView directly, with the item URL as its transition name. Live pages are kept by position in
 * pageViews so updateCurrentPageTags can mark the current PhotoView. Loading spinners run per-view
 * rotation animators, and every load outcome is posted as a ChatImageStatusEvent on CommonBus.
 */
package com.qualenex.diandian.adapter

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.android.redutils.photoview.PhotoView
import com.qualenex.common.utils.image.WatermarkTransformation
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.ImageDownloader
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.dialog.CommonBottomSheetDialog
import com.qualenex.diandian.event.ChatImageStatusEvent
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.view.ImagePreviewScene
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.min

// PagerAdapter for image preview
internal class ImagePagerAdapter(
    private val context: Activity,
    private val imageItems: List<ChatImageMessage>,
    private val isLongImage: Boolean,
    private val transitionName: String?,
    private val transitionPosition: Int,
    private val imageDownloader: ImageDownloader,
    private val onOutsideClickListener: () -> Unit,
    private val onSaveListener: ((String, String) -> Unit)?,
    private val previewScene: ImagePreviewScene
) : PagerAdapter() {
    private val TAG = "dian-ImagePagerAdapter"
    private val layoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * Set once by markTransitionDone and never reset; getItemPosition, instantiateItem and
     * applyTransitionName all switch behaviour on it.
     */
    private var transitionFinished = false
    /**
     * Read once at construction from the system display metrics, not from the activity's
     * resources; every sizing helper derives its container width from it.
     */
    private val screenWidth = android.content.res.Resources.getSystem().displayMetrics.widthPixels
    /**
     * Keyed by the loading view. An entry is created on the first start and removed on stop, so
     * the next start builds a new animator.
     */
    private val rotationAnimators: MutableMap<View, ObjectAnimator> = WeakHashMap()
    /**
     * Maps each instantiated position to its page root. Entries are added in instantiateItem and
     * removed in destroyItem or clearPageViews.
     */
    private val pageViews = SparseArray<View>()

    private fun isGodCameraScene(): Boolean {
        return previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED
    }

    /**
     * The GOD_CAMERA_GENERATED scene uses one shared text placed bottom-left, and every other
     * scene uses per-message text placed bottom-right. A new transformation is built on each call,
     * including the second request of each load.
     */
    private fun createWatermarkTransformation(imageMessage: ChatImageMessage): WatermarkTransformation {
        val watermarkText = if (isGodCameraScene()) {
            ImagePreviewActivity.getGodCameraWatermarkText()
        } else {
            ImagePreviewActivity.describeWatermark(imageMessage)
        }
        val watermarkPosition = if (isGodCameraScene()) {
            WatermarkTransformation.WatermarkPosition.BOTTOM_LEFT
        } else {
            WatermarkTransformation.WatermarkPosition.BOTTOM_RIGHT
        }
        return WatermarkTransformation(watermarkText, watermarkPosition)
    }

    /**
     * A local path wins whenever it is non-empty, because takeIf turns "" into null. Otherwise
     * MY_CREATION uses effectiveDownloadUrl and the other scenes use url. For example,
     * localFilePath "" in MY_CREATION yields effectiveDownloadUrl.
     */
    private fun resolveImageUrl(imageMessage: ChatImageMessage): String {
        val localPath = imageMessage.localFilePath
            ?.takeIf { it.isNotEmpty() }
        if (!localPath.isNullOrEmpty()) {
            return localPath
        }
        return if (previewScene == ImagePreviewScene.MY_CREATION) {
            imageMessage.effectiveDownloadUrl
        } else {
            imageMessage.url
        }
    }

    /**
     * After this call, getItemPosition returns POSITION_NONE, so the next notifyDataSetChanged
     * destroys and re-instantiates every page in the post-transition state.
     */
    fun markTransitionDone() {
        transitionFinished = true
    }

    /**
     * With no transitionName, every position counts as the transition position, so any page's load
     * may start the postponed enter transition.
     */
    private fun isTransitionPosition(position: Int): Boolean {
        return transitionName == null || position == transitionPosition
    }

    override fun getCount(): Int {
        return imageItems.size
    }

    /**
     * Before the transition ends, the default result (POSITION_UNCHANGED) keeps pages in place.
     * Afterwards, POSITION_NONE forces them to be recreated.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (transitionFinished) {
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        // Cancels the spinner and drops its map entry, so a removed page leaves no animator
        // running.
        view.findViewById<View>(R.id.loading_view)?.let { stopLoadingAnimation(it) }

        // Before removing, sync content to the transition layer.
        val transitionView = view.findViewById<ImageView>(R.id.iv_transition)
        val photoView = view.findViewById<PhotoView>(R.id.photo_view)
        // Copies the loaded PhotoView image into the transition view only when that view is still
        // empty, so the view keeps showing the image as the page is removed.
        if (transitionView != null && photoView != null) {
            if (transitionView.drawable == null && photoView.drawable != null) {
                transitionView.setImageDrawable(photoView.drawable)
            }
        }

        // Keyed by position, so this entry is correct only while positions have not shifted;
        // clearPageViews covers that case.
        pageViews.remove(position)
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        val transitionCard: View
        val transitionImageView: ImageView
        val retryView: View
        val loadingView: View
        val htmlWebView: PhotoView
        // Long images use a scrollable layout and get none of the tap, fling or long-press
        // listeners set on normal pages below.
        if (isLongImage) {
            view = layoutInflater.inflate(R.layout.long_image_pager_item, container, false)

            // transitionCard and transitionImageView are found by the same id, so they are one
            // view, used through two types.
            transitionCard = view.findViewById(R.id.iv_transition)
            transitionImageView = view.findViewById(R.id.iv_transition)
            htmlWebView = view.findViewById(R.id.photo_view)
            val scrollLayout = view.findViewById<View>(R.id.scroll_layout)
            loadingView = view.findViewById(R.id.loading_view)
            retryView = view.findViewById(R.id.retry_view)
            applyPreviewRoundedOutline(transitionImageView)
            // Passes no PhotoView, so after the transition a long image's PhotoView gets no URL
            // transition name here.
            applyTransitionName(position, transitionCard, null)
            loadLongImage(loadingView, retryView, position, htmlWebView, transitionCard, transitionImageView, scrollLayout)
        } else {
            view = layoutInflater.inflate(R.layout.image_pager_item, container, false)

            transitionCard = view.findViewById(R.id.iv_transition)
            transitionImageView = view.findViewById(R.id.iv_transition)
            htmlWebView = view.findViewById(R.id.photo_view)
            loadingView = view.findViewById(R.id.loading_view)   // 获取加载View
            retryView = view.findViewById(R.id.retry_view)
            applyPreviewRoundedOutline(transitionImageView)
            applyTransitionName(position, transitionCard, htmlWebView)
            loadImage(loadingView, retryView, position, htmlWebView, transitionCard, transitionImageView)

            htmlWebView.setOnOutsidePhotoTapListener { _ ->
                onOutsideClickListener.invoke()
            }

            // A positive velocityY means a downward fling, which triggers the same callback as an
            // outside tap. Returning false leaves the fling unhandled.
            htmlWebView.setOnSingleFlingListener { _, _, _, velocityY ->
                if (velocityY > 0) {
                    onOutsideClickListener.invoke()
                }
                false
            }

             // Offers to save the item's effectiveDownloadUrl with an empty tag, whatever source
             // resolveImageUrl chose for display.
             htmlWebView.setOnLongClickListener {
                 showSaveDialog(imageItems[position].effectiveDownloadUrl, "")
                 true
             }

            // Pages built after the transition skip the card and show the PhotoView at once,
            // because no shared element will animate them in.
            if (transitionFinished) {
                htmlWebView.visibility = View.VISIBLE
                transitionCard.visibility = View.GONE
            }
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Registered after addView, so updateCurrentPageTags and getPageView can reach this page.
        pageViews.put(position, view)
        return view
    }

    /**
     * After the transition, the card loses its name and the PhotoView takes the item URL, or null
     * if position is out of range. Before it, only the card at transitionPosition carries
     * transitionName, so exactly one view matches the shared element. With no transitionName,
     * names are left untouched.
     */
    private fun applyTransitionName(position: Int, transitionCard: View, htmlView: View?) {
        if (transitionFinished) {
            transitionCard.transitionName = null
            htmlView?.let {
                // Use the image URL as the transition name
                val key = imageItems.getOrNull(position)?.url
                it.transitionName = key
            }
            return
        }
        if (transitionName == null) {
            return
        }
        if (position == transitionPosition) {
            XHSLog.infoAppLog("setTransition", "Setting transition for position: $position with name: $transitionName")
            transitionCard.transitionName = transitionName
        } else {
            transitionCard.transitionName = null
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Returns null for positions that are not instantiated, or after clearPageViews.
     */
    fun getPageView(position: Int): View? = pageViews[position]

    /** Forgets the pages by position, for a list whose items have shifted. */
    fun clearPageViews() {
        pageViews.clear()
    }

    /**
     * The first request fills and sizes the transition view and copies that size to the PhotoView.
     * A second request for the same URL and transforms then fills the PhotoView.
     */
    private fun loadImage(loadingView: View,
                          retryView: View,
                          position: Int,
                          photoView: PhotoView,
                          transitionCard: View,
                          transitionImageView: ImageView) {
        // The MY_CREATION scene follows a separate flow with no watermark and a placeholder
        // crossfade.
        if (previewScene == ImagePreviewScene.MY_CREATION) {
            loadMyCreationImage(loadingView, retryView, position, photoView, transitionCard, transitionImageView)
            return
        }

        // 1. 显示加载动画 & 隐藏重试按钮
        loadingView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        // Does nothing if this view's spinner is already running, for example when a retry starts
        // while a load is still in flight.
        startLoadingAnimation(loadingView)

        val imageMessage = imageItems[position]
        val url = resolveImageUrl(imageMessage)
        val watermarkTransformation = createWatermarkTransformation(imageMessage)
        // The 22dp corner radius is converted with the system density; at density 3.0 it is 66px.
        val roundedCorners = android.util.TypedValue
            .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 22f, android.content.res.Resources.getSystem().displayMetrics)
            .toInt()

        // Requests are made with the application context, so Glide ties them to the application
        // lifecycle rather than the activity's.
        Glide.with(context.applicationContext)
            .load(url)
            .transform(watermarkTransformation, RoundedCorners(roundedCorners))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // 更新转场动画的 View
                    transitionImageView.setImageDrawable(resource)

                    // 确保转场动画的 View 尺寸正确
                    sizeViewToDrawable(transitionCard, resource)

                    // 更新 photoView 的大小
                    val layoutParams = photoView.layoutParams
                    // The PhotoView takes the card's fitted size, so both views occupy the same
                    // box when they swap.
                    layoutParams.width = transitionCard.layoutParams.width
                    layoutParams.height = transitionCard.layoutParams.height
                    photoView.layoutParams = layoutParams

                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    postImageStatus(true, position)

                    // 使用缓存的资源更新 photoView
                    Glide.with(context.applicationContext)
                        .load(url)
                        .transform(createWatermarkTransformation(imageMessage), RoundedCorners(roundedCorners))
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(resources: Drawable, transition: Transition<in Drawable>?) {
                                photoView.setImageDrawable(resources)
                                // With no shared element to wait for, the card is hidden and
                                // emptied as soon as the PhotoView has its image. Otherwise both
                                // keep their current visibility.
                                if (transitionName == null) {
                                    transitionCard.visibility = View.GONE
                                    transitionImageView.setImageDrawable(null)
                                    photoView.visibility = View.VISIBLE
                                }
                            }

                            override fun onLoadCleared(drawable: Drawable?) {
                            }
                        })
                    // Started from the first callback, so the transition waits only for the card's
                    // drawable and size, not for the PhotoView request.
                    schedulePostponedEnter(position, transitionCard)
                }

                // Only the spinner is hidden; any drawable already set on the views stays.
                override fun onLoadCleared(drawable: Drawable?) {
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    retryView.visibility = View.VISIBLE
                    postImageStatus(false, position)
                    // A failed load still starts the postponed transition, so the activity is not
                    // left waiting for an image that never arrives.
                    tryStartPostponedTransition(position)

                    // Each failure sets a new listener, replacing the previous one, and the retry
                    // reuses the same page views and position.
                    retryView.setOnClickListener {
                        // 显示加载动画 & 隐藏错误提示
                        loadImage(loadingView, retryView,  position, photoView,  transitionCard, transitionImageView)
                    }
                }
            })
    }

    /**
     * The PhotoView is made visible at alpha 0 while the card shows a placeholder box. On success,
     * both are sized to the image and crossfade over 160ms. No watermark is applied.
     */
    private fun loadMyCreationImage(loadingView: View,
                                    retryView: View,
                                    position: Int,
                                    photoView: PhotoView,
                                    transitionCard: View,
                                    transitionImageView: ImageView) {
        loadingView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        startLoadingAnimation(loadingView)

        val imageMessage = imageItems[position]
        val url = resolveImageUrl(imageMessage)

        // Kept invisible but laid out, so it can fade in over the card without a visibility
        // change.
        photoView.alpha = 0f
        photoView.visibility = View.VISIBLE
        setPlaceholderLayout(transitionCard)
        transitionImageView.setImageDrawable(null)

        val roundedCorners = android.util.TypedValue
            .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 22f, android.content.res.Resources.getSystem().displayMetrics)
            .toInt()

        Glide.with(context.applicationContext)
            .load(url)
            .transform(RoundedCorners(roundedCorners))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    sizeViewToDrawable(photoView, resource)
                    sizeViewToDrawable(transitionCard, resource)
                    photoView.setImageDrawable(resource)

                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    retryView.visibility = View.GONE
                    postImageStatus(true, position)

                    // Cancels any crossfade left by an earlier attempt, so two fades never overlap
                    // on the same view.
                    transitionCard.animate().cancel()
                    photoView.animate().cancel()
                    transitionCard.animate()
                        .alpha(0f)
                        .setDuration(160L)
                        .withEndAction {
                            // Restores alpha to 1 after hiding, so a later placeholder shows
                            // fully. The background is cleared on transitionImageView, which is
                            // the card view itself.
                            transitionCard.visibility = View.GONE
                            transitionCard.alpha = 1f
                            transitionImageView.background = null
                        }
                        .start()
                    photoView.animate()
                        .alpha(1f)
                        .setDuration(160L)
                        .start()
                }

                override fun onLoadCleared(drawable: Drawable?) {
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    retryView.visibility = View.VISIBLE
                    // Resets the card to the visible placeholder box, undoing any partial fade.
                    setPlaceholderLayout(transitionCard)
                    postImageStatus(false, position)

                    retryView.setOnClickListener {
                        loadMyCreationImage(loadingView, retryView, position, photoView, transitionCard, transitionImageView)
                    }
                }
            })
    }

    /**
     * Produces a 3:4 box bounded by width and available height. For example, screenWidth 1080 at
     * density 3 gives outerPadding 78, boundedWidth 924 and 924/0.75 = 1232. With 1734px
     * available, maxHeight is 1232 and the width is 924.
     */
    private fun setPlaceholderLayout(view: View) {
        view.animate().cancel()
        view.alpha = 1f
        view.visibility = View.VISIBLE
        view.setBackgroundColor(context.getColor(R.color.image_preview_placeholder_bg))
        val outerPadding = 26.dp().toInt()
        val containerWidth = screenWidth - outerPadding * 2
        // max(1, ...) keeps the width at least 1px when the padding exceeds the screen width.
        val boundedWidth = max(1, containerWidth)
        val imageRatio = 0.75f
        val maxHeight = min((boundedWidth / imageRatio).toInt(), max(1, getAvailableImageHeight(outerPadding)))
        val params = view.layoutParams
        params.width = (maxHeight * imageRatio).toInt()
        params.height = maxHeight
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * Subtracts the status bar plus 40dp and 2×3dp at the top, 40dp plus 2×20dp at the bottom, and
     * the outer padding twice. For example, 2340px high with a 72px status bar at density 3 gives
     * 2340-210-240-156 = 1734. The result can be zero or negative on very short screens.
     */
    private fun getAvailableImageHeight(outerPadding: Int): Int {
        val statusBarHeight = getStatusBarHeight()
        val topBlock = statusBarHeight + 40.dp().toInt() + 3.dp().toInt() * 2
        val bottomBlock = 40.dp().toInt() + 20.dp().toInt() * 2
        return android.content.res.Resources.getSystem().displayMetrics.heightPixels - topBlock - bottomBlock - outerPadding * 2
    }

    /**
     * Uses system display metrics, matching the other dp conversions in this class.
     */
    private fun Int.dp(): Float {
        return android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            android.content.res.Resources.getSystem().displayMetrics
        )
    }

    /**
     * Fits the drawable inside the container and keeps its ratio, with an intrinsic size of 0 or
     * less falling back to the container's size. With a 924x1734 container (ratio 0.53), a
     * 1000x500 image (ratio 2) becomes 924x462, and a 600x1600 image (ratio 0.375) becomes
     * 650x1734.
     */
    private fun sizeViewToDrawable(view: View, drawable: Drawable) {
        val outerPadding = 26.dp().toInt()
        val containerWidth = screenWidth - outerPadding * 2
        val containerHeight = getAvailableImageHeight(outerPadding)

        val imageWidth = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else containerWidth
        val imageHeight = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else containerHeight
        val imageRatio = imageWidth.toFloat() / imageHeight.toFloat()
        val containerRatio = containerWidth.toFloat() / containerHeight.toFloat()

        val fittedWidth: Int
        val fittedHeight: Int
        if (imageRatio > containerRatio) {
            fittedWidth = containerWidth
            fittedHeight = (containerWidth / imageRatio).toInt()
        } else {
            fittedHeight = containerHeight
            fittedWidth = (containerHeight * imageRatio).toInt()
        }

        val params = view.layoutParams
        params.width = fittedWidth
        params.height = fittedHeight
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * Fits the drawable to the container width and keeps its aspect ratio, so a tall image keeps
     * its full height and can be scrolled.
     */
    private fun sizeViewToWidth(view: View, drawable: Drawable) {
        val containerWidth = screenWidth - 26.dp().toInt() * 2
        val imageWidth = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else containerWidth
        // A missing height falls back to the container width, so an image with no intrinsic size
        // becomes a square.
        val imageHeight = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else containerWidth
        val params = view.layoutParams
        params.width = containerWidth
        // Multiplies in Long before dividing, so very tall images cannot overflow Int; for
        // example, 924 * 6000 / 1080 gives 5133.
        params.height = (containerWidth.toLong() * imageHeight / imageWidth).toInt()
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * Reports the result with the page position, posted once per successful or failed load
     * callback.
     */
    private fun postImageStatus(success: Boolean, position: Int) {
        val event = ChatImageStatusEvent(success, position)
        CommonBus.post(event)
    }

    /**
     * Works like loadImage, but decodes at screen width with original height and sizes by width
     * only, so tall images scroll. The PhotoView's visibility is never switched here. scrollLayout
     * is used only to pass along on retry.
     */
    private fun loadLongImage(loadingView: View,
                              retryView: View,
                              position: Int,
                              imageView: PhotoView,
                              transitionCard: View,
                              transitionImageView: ImageView,
                              scrollLayout: View) {
        // 1. 显示加载动画 & 隐藏重试按钮
        loadingView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        startLoadingAnimation(loadingView)

        val imageMessage = imageItems[position]
        val url = resolveImageUrl(imageMessage)
        val watermarkTransformation = createWatermarkTransformation(imageMessage)
        val roundedCorners = android.util.TypedValue
            .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 22f, android.content.res.Resources.getSystem().displayMetrics)
            .toInt()
        Glide.with(context.applicationContext)
            .load(url)
            .transform(watermarkTransformation, RoundedCorners(roundedCorners))
            .override(screenWidth, Target.SIZE_ORIGINAL)  // 限制宽度为屏幕宽度，高度自适应
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // 更新转场动画的 View
                    transitionImageView.setImageDrawable(resource)

                    // 确保转场动画的 View 尺寸正确
                    sizeViewToWidth(transitionCard, resource)

                    // 更新 imageView 的大小
                    val layoutParams = imageView.layoutParams
                    layoutParams.width = transitionCard.layoutParams.width
                    layoutParams.height = transitionCard.layoutParams.height
                    imageView.layoutParams = layoutParams

                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    postImageStatus(true, position)

                    // 使用缓存的资源更新 imageView
                    Glide.with(context.applicationContext)
                        .load(url)
                        .transform(createWatermarkTransformation(imageMessage), RoundedCorners(roundedCorners))
                        .override(screenWidth, Target.SIZE_ORIGINAL)
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(resources: Drawable, transition: Transition<in Drawable>?) {
                                imageView.setImageDrawable(resources)
                            }

                            override fun onLoadCleared(drawable: Drawable?) {
                            }
                        })
                    schedulePostponedEnter(position, transitionCard)
                }

                override fun onLoadCleared(drawable: Drawable?) {
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    stopLoadingAnimation(loadingView)
                    loadingView.visibility = View.GONE
                    retryView.visibility = View.VISIBLE
                    postImageStatus(false, position)
                    tryStartPostponedTransition(position)

                    retryView.setOnClickListener {
                        // 显示加载动画 & 隐藏错误提示
                        loadLongImage(loadingView, retryView, position, imageView, transitionCard, transitionImageView, scrollLayout)

                    }
                }
            })
    }


    /**
     * Confirm passes url and tag to onSaveListener; with no listener set, confirming does nothing.
     */
    private fun showSaveDialog(url: String, tag: String) {
        val saveDialog = CommonBottomSheetDialog(context)
        saveDialog.setTitleText("是否保存图片")
        saveDialog.setConfirmText("保存")
        saveDialog.setCancelText("取消")
        saveDialog.setOnConfirm {
            onSaveListener?.invoke(url, tag)
        }
        saveDialog.show()
    }

    /**
     * Starts the postponed transition at once, without waiting for a draw; only the failure paths
     * use it.
     */
    private fun tryStartPostponedTransition(position: Int) {
        if (isTransitionPosition(position)) {
            ActivityCompat.startPostponedEnterTransition(context)
        }
    }

    /**
     * Posting first defers the work until after the current layout work is queued. The pre-draw
     * listener then removes itself, so it runs once, and starts the transition just before the
     * sized card is drawn. Returning true lets that draw proceed.
     */
    private fun schedulePostponedEnter(position: Int, view: View) {
        if (!isTransitionPosition(position)) {
            return
        }
        view.post {
            view.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                        ActivityCompat.startPostponedEnterTransition(context)
                        return true
                    }
                })
        }
    }

    private fun startLoadingAnimation(view: View) {
        val animator = getRotationAnimator(view)
        // An already running animator is left as it is, so repeated calls do not reset the
        // rotation.
        if (animator.isStarted) return
        view.rotation = 0f
        animator.start()
    }

    private fun stopLoadingAnimation(view: View) {
        // Removing the entry discards the animator; a later start builds a new one from rotation
        // 0.
        rotationAnimators.remove(view)?.cancel()
        view.rotation = 0f
    }

    private fun getRotationAnimator(view: View): ObjectAnimator {
        return rotationAnimators.getOrPut(view) {
            // One full turn every 1.5s at a constant speed, repeating until cancelled.
            ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f)
                .apply {
                    duration = 1500
                    interpolator = LinearInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                }
        }
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the platform's status bar dimen by name and returns 0 when the resource does
        // not exist.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    companion object {
        /**
         * Clips the view to a 22dp rounded rectangle. Before layout, the outline uses the measured
         * size, and with no size at all it falls back to a 1x1 rect so the outline stays valid.
         */
        private fun applyPreviewRoundedOutline(view: View) {
            val radius = android.util.TypedValue
                .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 22f, android.content.res.Resources.getSystem().displayMetrics)
                .toInt()
                .toFloat()
            view.clipToOutline = true
            view.outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(viewToOutline: View, outline: android.graphics.Outline) {
                    val width = if (viewToOutline.width > 0) viewToOutline.width else viewToOutline.measuredWidth
                    val height = if (viewToOutline.height > 0) viewToOutline.height else viewToOutline.measuredHeight
                    if (width > 0 && height > 0) {
                        outline.setRoundRect(0, 0, width, height, radius)
                    } else {
                        outline.setRoundRect(0, 0, 1, 1, radius)
                    }
                }
            }
            // Makes the view recompute its outline now, rather than waiting for a size change.
            view.invalidateOutline()
        }
    }

    /**
     * Walks every live page: only the PhotoView at position gets the "current_photo_view" tag and
     * its URL as transition name, and all the others are cleared, so at most one view matches the
     * shared element on exit.
     */
    fun updateCurrentPageTags(position: Int) {
        // 更新所有已创建页面的 tag 和 transitionName
        for (i in 0 until pageViews.size()) {
            val index = pageViews.keyAt(i)
            val pageView = pageViews.valueAt(i)
            val targetPhotoView = pageView.findViewById<PhotoView>(R.id.photo_view)
            // 直接设置 transitionName
            targetPhotoView.tag = if (index == position) "current_photo_view" else null
            targetPhotoView.transitionName = if (index == position) imageItems.getOrNull(index)?.url else null
        }
    }
}
