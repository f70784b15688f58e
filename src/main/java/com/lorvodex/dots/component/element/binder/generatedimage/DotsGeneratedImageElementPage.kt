/*
 * Shows a generated-image element as a vertical stack of cards: one card per image once isLoading
 * accepts the element, and a single placeholder card otherwise. onBindData sizes each card, then
 * binds it one of two ways: a placeholder with progress text and a looping PAG animation, or an
 * image loaded through Fresco, optionally behind a completion PAG animation. Image callbacks,
 * animation callbacks and lifecycle methods all read and write each ImageCard's flags.
 * updateCardState is the shared checkpoint: it plays animations only while resumed and reveals a
 * card once its image is ready and its completion animation has drawn a frame or taken its second
 * load callback. Skin changes re-theme cards, clicks open a preview page across related elements,
 * and impressions and exposures are reported through the track helper.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.base.terpsi.injectOrNull
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.anim.AnimationInfo
import com.lorvodex.anim.PAGInfo
import com.lorvodex.anim.SupportedAnimType
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsSkinChangeListener
import com.lorvodex.dots.api.GeneratedImagePageItem
import com.lorvodex.dots.api.GeneratedImagePageParam
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsComponentGeneratedImageCardBinding
import com.lorvodex.dots.component.databinding.DotsComponentGeneratedImageElementBinding
import com.lorvodex.dots.component.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.component.extension.createControllerListener
import com.lorvodex.dots.component.extension.loadImage
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.element.output.DotsGeneratedImageElement
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.track.DotsBubbleType
import kotlin.math.roundToInt
import org.libpag.PAGImageView

/** 根据 [DotsGeneratedImageElement] 动态展示加载/结果卡片，并同步骨架屏与跳转预览能力。 */
class DotsGeneratedImageElementPage :
    DotsSimpleElementPage<DotsGeneratedImageElement, DotsComponentGeneratedImageElementBinding>(),
    IImpressionHolder<DotsGeneratedImageElement> {

    /**
     * Last bound element, cleared in onDestroy; click handling, theming and showCompletedCard read
     * it, and the last two do nothing element-specific while it is null.
     */
    private var element: DotsGeneratedImageElement? = null
    /**
     * Key of the form "messageId|loadingId-or-id". A different key on the next bind drops every
     * card, so cards are reused only for the same element identity.
     */
    private var bindKey: String? = null
    private var trackKey: String? = null
    /**
     * URLs of the last reported image set, joined with ", ". trackImages reports exposure only
     * when this changes.
     */
    private var imageSignature: String? = null
    /**
     * Set only by onPause, so onResume can tell a pause from a plain stop and force images to
     * reload. Playback itself is gated by resumed.
     */
    private var paused: Boolean = false
    private var resumed: Boolean = false
    /**
     * Subscription handle from registerSkinChangeListener. Its presence also decides how
     * skinListener reacts.
     */
    private var skinSubscription: AutoCloseable? = null
    private val messageProvider: DotsAIMessageInfoProvider? by injectOrNull()
    private val trackHelper: IDotsMessageTrackHelper? by injectOrNull()

    /**
     * Cards in display order; index i always pairs with imageInfo[i] of the bound element.
     */
    private val cards = mutableListOf<ImageCard>()
    private val refreshRunnable = Runnable { refreshCards() }
    /**
     * While a subscription is held, skin changes are handled through a posted refreshCards, which
     * also rebuilds completion animations. Otherwise only colours and drawables are reapplied,
     * synchronously.
     */
    private val skinListener = DotsSkinChangeListener { _ ->
        if (skinSubscription != null) {
            // Removing any pending runnable before posting collapses several skin events in one
            // frame into a single refresh.
            viewBinding.root.removeCallbacks(refreshRunnable)
            viewBinding.root.post(refreshRunnable)
        } else {
            cards.forEach { applyCardTheme(it) }
        }
    }

    private val impressionRule = object : IRecycleViewItemImpressionRule<DotsGeneratedImageElement> {
        // Uses the track key, so a change of state for the same element (placeholder to ready, or
        // to error) counts as a new impression.
        override fun getUniqueId(data: DotsGeneratedImageElement): Any = getTrackKey(data)

        override fun invokeImpression(data: DotsGeneratedImageElement, position: Int, view: View) {
            if (position < 0) {
                return
            }
            val provider = messageProvider ?: return
            val messageInfo = provider.messageTrackInfo() ?: return
            val bubbleType = provider.bubbleType() ?: return
            trackHelper?.trackImageImpression(
                messageInfo,
                (position + 1).toString(),
                getStateKey(data),
                bubbleType,
                data.scene
            )
        }
    }

    /** 单张图片卡片的状态快照，集中维护加载/完成阶段与 PAG 动画引用。 */
    private class ImageCard(
        val binding: DotsComponentGeneratedImageCardBinding,
        var url: String? = null,
        var isReady: Boolean = false,
        var isFinished: Boolean = false,
        var isCompleting: Boolean = false,
        var loadingView: XYAnimationView? = null,
        var isLoopStarted: Boolean = false,
        var isStopRequested: Boolean = false,
        var isIdle: Boolean = false,
        var completionView: XYAnimationView? = null,
        var completionCallback: (() -> Unit)? = null,
        var completionDone: Boolean = false,
        var awaitingFrame: Boolean = false
    )

    /** 构造单张卡片真实视图结构，并挂接点击与状态样式。 */
    private fun addCard() {
        /**
         * Inflating with the parent but without attaching gives the card root LinearLayout params
         * from the parent, which the margin cast below depends on.
         */
        val cardBinding = DotsComponentGeneratedImageCardBinding.inflate(
            LayoutInflater.from(getContext()),
            viewBinding.root,
            false
        )
        val card = ImageCard(binding = cardBinding)
        cards.add(card)
        if (cards.size > 1) {
            val layoutParams = cardBinding.root.layoutParams as? LinearLayout.LayoutParams
            // Every card after the first gets a 12dp gap above it; at a density of 2.75 that is 33
            // px, truncated.
            layoutParams?.topMargin = (12f * Resources.getSystem().displayMetrics.density).toInt()
        }
        viewBinding.root.addView(cardBinding.root)
        cardBinding.loadingProgressBlur.setRuntimeBlurConfigEnabled(true)
        /**
         * Blur snapshots stay paused until prepareLoopAnimation gives the blur layer a source
         * view.
         */
        cardBinding.loadingProgressBlur.setBlurSnapshotUpdatesPaused(true)
        cardBinding.imageView.setOnClickListener { view -> onCardClicked(card, view) }
        applyCardTheme(card)
    }

    /** 响应用户点击：仅在元素已生成且卡片已展示结果时发起预览，否则忽略。 */
    @Suppress("UNUSED_PARAMETER")
    private fun onCardClicked(card: ImageCard, view: View) {
        val element = this.element ?: return
        val index = cards.indexOf(card)
        val info = element.imageInfo.getOrNull(index) ?: return
        // Opens a preview only when isLoading accepts the element and this card has reached its
        // finished state; a card whose index has no imageInfo entry is ignored too.
        if (!isLoading(element) || !card.isFinished) {
            return
        }
        openPreview(element, info, index)
    }

    /** 依据主题刷新单张卡片的背景、描边与错误提示配色。 */
    private fun applyCardTheme(card: ImageCard) {
        card.loadingView?.setBackgroundColor(
            DotsModuleCenter.appAbilityModule.getColor(getContext(), R.color.dots_component_generated_image_surface)
        )
        card.binding.root.background = DotsModuleCenter.appAbilityModule.getDrawable(
            getContext(),
            R.drawable.dots_component_generated_image_background
        )
        card.binding.root.foreground = DotsModuleCenter.appAbilityModule.getDrawable(
            getContext(),
            R.drawable.dots_component_generated_image_border
        )
        // mutate() gives this card its own copy of the drawable state, so the stroke change does
        // not leak into other users of the same resource.
        val border = card.binding.root.foreground?.mutate() as? GradientDrawable
        if (border != null) {
            // Half a dp, rounded down but never below 1 px: density 3 gives 1 px, and density 1
            // gives 0, raised to 1.
            val width = (0.5f * Resources.getSystem().displayMetrics.density).toInt().coerceAtLeast(1)
            val color = DotsModuleCenter.appAbilityModule.getColor(getContext(), R.color.dots_component_generated_image_border)
            border.setStroke(width, color)
        }
        // The border is hidden (alpha 0) while the element is in an error state and shown fully
        // otherwise.
        card.binding.root.foreground?.alpha = (if (element?.let { isErrorState(it) } == true) 0 else 0xFF)
        card.binding.imageFailureText.setTextColor(
            DotsModuleCenter.appAbilityModule.getColor(getContext(), R.color.dots_component_generation_secondary)
        )
        card.binding.loadingFailureLayout.background = DotsModuleCenter.appAbilityModule.getDrawable(
            getContext(),
            R.drawable.dots_component_loading_failure_background
        )
        card.binding.loadingFailureAvatar.setImageDrawable(
            DotsModuleCenter.appAbilityModule.getDrawable(getContext(), R.drawable.dots_component_loading_failed_avatar)
        )
        card.binding.loadingFailureText.setTextColor(
            DotsModuleCenter.appAbilityModule.getColor(getContext(), R.color.dots_component_loading_failure_text)
        )
    }

    /** 监听动画视图的子节点变化，以捕获 PAG 帧渲染通知。 */
    private fun watchCardAnimation(card: ImageCard, view: XYAnimationView) {
        view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                attachFrameListener(card, view, child)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) = Unit
        })
        // Children that already exist get the same check, because the PAG view may have been added
        // before the listener was installed.
        for (index in 0 until view.childCount) {
            attachFrameListener(card, view, view.getChildAt(index))
        }
    }

    /** 将完成动画的首帧回调绑定到等待的卡片上。 */
    private fun attachFrameListener(card: ImageCard, animation: XYAnimationView, child: View?) {
        val pag = child as? PAGImageView ?: return
        // Attaches at most once per completion view: it stops if the view was replaced, the first
        // frame was already seen, or a listener is already attached.
        if (card.completionView !== animation || card.completionDone || card.completionCallback != null) {
            return
        }
        // A PAG child has been found, so the hierarchy watcher is no longer needed.
        animation.setOnHierarchyChangeListener(null)
        val listener = object : PAGImageView.PAGImageViewListener {
            override fun onAnimationStart(view: PAGImageView?) = Unit

            override fun onAnimationEnd(view: PAGImageView?) = Unit

            override fun onAnimationCancel(view: PAGImageView?) = Unit

            override fun onAnimationRepeat(view: PAGImageView?) = Unit

            override fun onAnimationUpdate(view: PAGImageView?) {
                // Frames with no image yet are ignored; only a real rendered image marks
                // completion.
                if (view?.currentImage() == null) {
                    return
                }
                // The listener callback may run off the main thread, so the work is posted to the
                // view. It then checks again that the card is still in the list, still owns this
                // animation and has not completed.
                animation.post {
                    if (!cards.contains(card) || card.completionView !== animation || card.completionDone) {
                        return@post
                    }
                    if (pag.currentImage() == null) {
                        return@post
                    }
                    // Invoking the callback detaches this listener, so the first-frame handling
                    // runs once.
                    card.completionCallback?.invoke()
                    card.completionCallback = null
                    card.completionDone = true
                    updateCardState(card)
                }
            }
        }
        // releaseCardAnimation invokes this callback, so tearing down the completion view also
        // detaches the listener from the PAG view.
        card.completionCallback = {
            pag.removeListener(listener)
        }
        pag.addListener(listener)
        // Checks once right away, in case the PAG view already holds a frame and no further update
        // will arrive.
        listener.onAnimationUpdate(pag)
    }

    /** 调整卡片尺寸，使用比例解析结果匹配正方形容器。 */
    private fun updateCardSize(element: DotsGeneratedImageElement, card: ImageCard, info: DotsImageInfo?) {
        val available = viewBinding.root.contentWidth
        if (available <= 0) {
            return
        }
        // Ratio source in order: the element's aspectRatio if finite and positive, then the
        // image's width/height if both are positive, else 3:4.
        val ratio = element.aspectRatio?.takeIf { it.isFinite() && it > 0 }
            ?: info?.takeIf { it.width > 0 && it.height > 0 }?.let { it.width.toDouble() / it.height.toDouble() }
            ?: 3.0 / 4.0
        val ratioPair = DotsModuleCenter.component.imageRatioResolver.resolve(ratio)
        val widthFactor = ratioPair.first.toDouble()
        val heightFactor = ratioPair.second.toDouble()
        // Width is the available width times the first factor, and height is width divided by the
        // second. For example, 300 px with a pair of (0.5, 0.75) gives 150 × 200.
        val width = (available * widthFactor).roundToInt().coerceAtLeast(1)
        val height = (width / heightFactor).roundToInt().coerceAtLeast(1)
        val bounds = card.binding.root.layoutParams
        if (bounds.width != width || bounds.height != height) {
            bounds.width = width
            bounds.height = height
            card.binding.root.layoutParams = bounds
            // A size change clears the remembered URL, so the next loadImage requests the image
            // again at the new size.
            card.url = null
        }
        // The animation container is a square whose side is the larger of the available width and
        // the card height. In the example above that is max(300, 200) = 300.
        val containerSize = maxOf(available, height)
        val containerParams = card.binding.animationContainer.layoutParams
        if (containerParams.width != containerSize || containerParams.height != containerSize) {
            containerParams.width = containerSize
            containerParams.height = containerSize
            card.binding.animationContainer.layoutParams = containerParams
        }
    }

    /** 绑定已结束的元素数据，驱动卡片进入完成态并展示结果。 */
    private fun bindCard(card: ImageCard, info: DotsImageInfo, shouldPlayCompletion: Boolean) {
        card.binding.loadingFailureLayout.visibility = View.GONE
        card.binding.root.foreground?.alpha = 0xFF
        // A new URL for this card resets readiness and finished state, so the card goes through
        // loading and reveal again.
        if (card.url != info.url) {
            card.isReady = false
            card.isFinished = false
            card.binding.aiBadgeImage.visibility = View.GONE
        }
        // A card already completing is not restarted, so rebinding during the animation does not
        // reset it.
        val shouldAnimate = shouldPlayCompletion && !card.isCompleting
        if (shouldAnimate) {
            card.isCompleting = true
            card.binding.imageView.alpha = 0f
            // Progress shows 99 while the completion animation and image load finish.
            card.binding.loadingStatusText.text =
                DotsModuleCenter.appAbilityModule.getString(R.string.dots_component_generation_progress, 99)
            card.binding.loadingProgressLayout.visibility = View.VISIBLE
            prepareLoopAnimation(card)
            prepareCompletionAnimation(card)
        } else if (!card.isCompleting && !card.isFinished) {
            releaseLoadingAnimation(card)
            card.binding.loadingProgressLayout.visibility = View.GONE
        }
        // Does nothing if the card already requested this URL.
        loadImage(card, info, allowReplay = false)
        updateCardState(card)
    }

    /** 绑定加载中的占位信息，并同步失败状态与动画状态。 */
    private fun bindLoadingCard(element: DotsGeneratedImageElement, card: ImageCard) {
        val isError = isErrorState(element)
        card.isFinished = false
        card.isCompleting = false
        // Any completion animation and its frame listener are torn down before the card returns to
        // placeholder state.
        releaseCardAnimation(card)
        card.binding.imageView.controller = null
        card.url = null
        card.isReady = false
        card.binding.imageView.alpha = 0f
        card.binding.imageView.isClickable = false
        card.binding.aiBadgeImage.visibility = View.GONE
        card.binding.imageFailureText.visibility = View.GONE
        card.binding.loadingFailureLayout.visibility = if (isError) View.VISIBLE else View.GONE
        card.binding.root.foreground?.alpha = if (isError) 0 else 0xFF
        val progress = element.loadingData?.progress
        card.binding.loadingStatusText.text = when {
            isError -> ""
            // Finite progress is truncated and clamped: 57.8 shows 57, and 120 shows 100. NaN,
            // infinity, a missing value or an error give empty text, which hides the progress row
            // below.
            progress != null && progress.isFinite() ->
                DotsModuleCenter.appAbilityModule.getString(
                    R.string.dots_component_generation_progress,
                    progress.toInt().coerceIn(0, 100)
                )
            else -> ""
        }
        card.binding.loadingProgressLayout.visibility = if (card.binding.loadingStatusText.text.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Error placeholders drop the loop animation; other placeholders start it if it is not
        // already running.
        if (isError) {
            releaseLoadingAnimation(card)
        } else {
            prepareLoopAnimation(card)
        }
    }

    /** 生成循环加载动画，保持卡片骨架屏状态一致。 */
    private fun prepareLoopAnimation(card: ImageCard) {
        // Skipped if a loop view already exists, if its second load callback already ran (isIdle),
        // or if the message is a history message.
        if (card.loadingView != null || card.isIdle || messageProvider?.isHistoryMessage() == true) {
            return
        }
        val animation = createAnimationView().apply {
            setBackgroundColor(
                DotsModuleCenter.appAbilityModule.getColor(getContext(), R.color.dots_component_generated_image_surface)
            )
        }
        card.loadingView = animation
        card.binding.animationContainer.addView(animation, createLayoutParams())
        // The loop animation becomes the blur source, and snapshots resume until
        // releaseLoadingAnimation pauses them again.
        card.binding.loadingProgressBlur.setBlurSourceView(animation)
        card.binding.loadingProgressBlur.setBlurSnapshotUpdatesPaused(false)
        // The first callback marks the loop as started so updateCardState can play it. The second
        // sets isIdle, which keeps prepareLoopAnimation from retrying, and removes the view.
        animation.loadAnimation(
            AnimationInfo(PAGInfo("assets://dots_component_generation_loading.pag", 0)),
            autoDispose,
            false,
            {
                card.isLoopStarted = true
                updateCardState(card)
            },
            {
                card.isIdle = true
                releaseLoadingAnimation(card)
            }
        )
        updateCardState(card)
    }

    /** 装载完成动画并在 PAG 引用就绪时通知等待。 */
    private fun prepareCompletionAnimation(card: ImageCard) {
        // Builds a completion view only for a card in the completing state that has none yet.
        if (card.completionView != null || !card.isCompleting) {
            return
        }
        card.awaitingFrame = false
        val animation = createAnimationView().apply {
            alpha = 0f
        }
        card.completionView = animation
        // Inserted at index 0, beneath the loop view, and fully transparent. showCompletedCard
        // makes it opaque and removes the loop view on top.
        card.binding.animationContainer.addView(animation, 0, createLayoutParams())
        // The light or night asset is chosen at build time, which is why refreshCards rebuilds
        // completing animations after a skin change.
        val url = if (DotsModuleCenter.appAbilityModule.isLightMode()) {
            "assets://dots_component_generated_image_completion.pag"
        } else {
            "assets://dots_component_generated_image_completion_night.pag"
        }
        animation.loadAnimation(
            AnimationInfo(PAGInfo(url, 1)),
            autoDispose,
            false,
            {
                // The first callback starts watching for the PAG child and its first frame. The
                // second drops the animation and sets awaitingFrame, so the card can be revealed
                // without that frame.
                watchCardAnimation(card, animation)
                updateCardState(card)
            },
            {
                releaseCardAnimation(card)
                card.awaitingFrame = true
                updateCardState(card)
            }
        )
    }

    /** 释放循环动画相关资源与模糊层。 */
    private fun releaseLoadingAnimation(card: ImageCard) {
        // Pauses the blur and clears its source before the source view is released and removed.
        card.binding.loadingProgressBlur.setBlurSnapshotUpdatesPaused(true)
        card.binding.loadingProgressBlur.setBlurSourceView(null)
        val animation = card.loadingView
        card.loadingView = null
        card.isLoopStarted = false
        card.isStopRequested = false
        animation?.let {
            it.stop()
            it.clearCallbacks()
            it.release()
            card.binding.animationContainer.removeView(it)
        }
    }

    /** 释放完成动画相关绑定，恢复初始状态。 */
    private fun releaseCardAnimation(card: ImageCard) {
        val animation = card.completionView
        animation?.setOnHierarchyChangeListener(null)
        card.completionCallback?.invoke()
        card.completionCallback = null
        card.completionView = null
        card.completionDone = false
        animation?.let {
            it.stop()
            it.clearCallbacks()
            it.release()
            card.binding.animationContainer.removeView(it)
        }
    }

    /** 根据页面生命周期状态控制动画播放与停止。 */
    private fun updateCardState(card: ImageCard) {
        // Nothing plays while not resumed; onResume calls this again for every card.
        if (!resumed) {
            return
        }
        // isStopRequested records that play was already requested for the loop. pauseAnimations
        // clears it so the next resume plays again.
        if (card.isLoopStarted && !card.isFinished && !card.isStopRequested) {
            card.isStopRequested = true
            card.loadingView?.play()
        }
        if (card.isFinished) {
            card.completionView?.play()
        } else if (card.isCompleting && card.isReady && (card.completionDone || card.awaitingFrame)) {
            showCompletedCard(card)
        }
    }

    /** 将卡片渲染为加载完成状态，显示图片并更新可点击区域。 */
    private fun showCompletedCard(card: ImageCard) {
        // Requires a loaded image and a bound element that isLoading accepts.
        if (!card.isReady || element?.let(::isLoading) != true) {
            return
        }
        card.isCompleting = false
        card.isFinished = true
        card.binding.imageView.alpha = 1f
        card.binding.imageView.isClickable = true
        card.binding.aiBadgeImage.visibility = View.VISIBLE
        card.binding.imageFailureText.visibility = View.GONE
        card.binding.loadingFailureLayout.visibility = View.GONE
        card.binding.loadingProgressLayout.visibility = View.GONE
        card.completionView?.alpha = 1f
        releaseLoadingAnimation(card)
        if (resumed) {
            card.completionView?.play()
        }
        // Once every card is finished in a live (non-history) message, the element's flag is
        // cleared so later binds skip the completion animation.
        if (messageProvider?.isHistoryMessage() != true && cards.all { it.isFinished }) {
            element?.playCompletionAnimation = false
        }
    }

    /** 标记卡片加载失败，恢复到失败态视图。 */
    private fun showFailedCard(card: ImageCard) {
        card.isReady = false
        card.isCompleting = false
        card.isFinished = false
        releaseCardAnimation(card)
        releaseLoadingAnimation(card)
        card.binding.imageView.alpha = 0f
        card.binding.imageView.isClickable = false
        card.binding.aiBadgeImage.visibility = View.GONE
        card.binding.loadingProgressLayout.visibility = View.GONE
        card.binding.imageFailureText.visibility = View.VISIBLE
        // A failure in a live message also clears the flag, so rebinding will not replay
        // completion.
        if (messageProvider?.isHistoryMessage() != true) {
            element?.playCompletionAnimation = false
        }
    }

    /** 配置 Fresco 请求参数，校验 URL 并跟踪加载结果用于 UI 更新。 */
    private fun loadImage(card: ImageCard, info: DotsImageInfo, allowReplay: Boolean) {
        // Without a measured width the request is skipped; onContentWidthChanged retries once the
        // width is known.
        if (viewBinding.root.contentWidth <= 0) {
            return
        }
        // Repeat requests for the same URL are ignored unless allowReplay is set, as it is in
        // onResume after a pause.
        if (!allowReplay && card.url == info.url) {
            return
        }
        card.url = info.url
        card.isReady = false
        card.binding.aiBadgeImage.visibility = View.GONE
        // A blank URL goes straight to the failed state without a request.
        if (info.url.isBlank()) {
            showFailedCard(card)
            return
        }
        val imageView = card.binding.imageView
        val url = info.url
        val width = card.binding.root.layoutParams.width
        val height = card.binding.root.layoutParams.height
        val callerContext = DotsModuleCenter.frescoModule.callerContext
        // On the final image, a completing card goes through updateCardState to wait for its
        // animation, and any other card is revealed at once; a load failure shows the failed
        // state.
        val controllerListener = createControllerListener {
            setFinalImageCallback { _, _, _ ->
                card.isReady = true
                if (card.isCompleting) {
                    updateCardState(card)
                } else {
                    showCompletedCard(card)
                }
            }
            setFailureCallback { _, _ ->
                showFailedCard(card)
            }
        }
        // The request is sized from the card's layout params, which updateCardSize has just set.
        imageView.loadImage(url, "", width, height, 0f, controllerListener, callerContext, false, null, false)
    }

    /** 上报当前元素的图片曝光信息，相同图片组合只上报一次。 */
    private fun trackImages(element: DotsGeneratedImageElement) {
        // Joins URLs with the default ", " separator, so ["a", "b"] gives "a, b". The same set of
        // URLs is therefore reported only once.
        val signature = element.imageInfo.joinToString(transform = { it.url })
        if (imageSignature == signature) {
            return
        }
        val provider = messageProvider ?: return
        val messageInfo = provider.messageTrackInfo() ?: return
        // The signature is stored only after the provider and message info are available, so a
        // bind without them reports again later.
        imageSignature = signature
        trackHelper?.trackImagesExposure(
            messageInfo,
            provider.imageComponentId(element),
            element.imageInfo.size,
            element.imageInfo.takeIf { list -> list.any { it.fileId.isNotEmpty() } }
                ?.joinToString(",") { it.fileId }
                .orEmpty(),
            element.imageInfo.takeIf { list -> list.any { it.noteId.isNotEmpty() } }
                ?.joinToString(",") { it.noteId },
            element.imageInfo.firstOrNull()?.isAIGenerated == true
        )
    }

    override fun onBindData(data: DotsGeneratedImageElement) {
        // String templates turn a missing provider into the text "null". A blank loadingId falls
        // back to id, so "m1" with blank loadingId and id "e7" gives "m1|e7".
        val messageKey = "${messageProvider?.messageId}|${data.loadingId.ifBlank { data.id }}"
        if (bindKey != messageKey) {
            clearCards()
        }
        element = data
        bindKey = messageKey
        val loading = isLoading(data)
        // When isLoading accepts the element, there is one card per image, and zero if imageInfo
        // is empty. Otherwise there is a single placeholder card.
        val count = if (loading) data.imageInfo.size else 1
        while (cards.size > count) {
            removeCard(cards.last())
        }
        while (cards.size < count) {
            addCard()
        }
        cards.forEachIndexed { index, card ->
            updateCardSize(data, card, data.imageInfo.getOrNull(index))
            // When isLoading rejects the element, every card gets the placeholder binding;
            // otherwise each card binds its own image.
            if (!loading) {
                bindLoadingCard(data, card)
            } else {
                // Completion plays only if the element still asks for it, the message is not
                // history, and this card has not finished.
                val shouldPlayCompletion = data.playCompletionAnimation &&
                    messageProvider?.isHistoryMessage() != true &&
                    !card.isFinished
                bindCard(card, data.imageInfo[index], shouldPlayCompletion)
            }
        }
        val currentTrackKey = getTrackKey(data)
        // A new track key resets impressions, so the new state can be reported again.
        if (trackKey != currentTrackKey) {
            trackKey = currentTrackKey
            trackHelper?.resetImpression()
        }
        if (loading) {
            trackImages(data)
        }
    }

    override fun onViewBindingCreated(v: DotsComponentGeneratedImageElementBinding) {
        super.onViewBindingCreated(v)
        // Once the width is known or changes, every card is resized and its image requested. A URL
        // cleared by a size change is loaded again here.
        v.root.onContentWidthChanged = {
            element?.let { data ->
                cards.forEachIndexed { index, card ->
                    val info = data.imageInfo.getOrNull(index)
                    updateCardSize(data, card, info)
                    if (isLoading(data) && info != null) {
                        loadImage(card, info, allowReplay = false)
                    }
                }
            }
        }
        // Registration happens after the listener and runnable exist. onDestroy closes this
        // subscription.
        skinSubscription = DotsModuleCenter.appAbilityModule.registerSkinChangeListener(getContext(), skinListener)
    }

    /** 解析点击后要预览的多图列表，并跳转到对应页面。 */
    private fun openPreview(element: DotsGeneratedImageElement, info: DotsImageInfo, position: Int) {
        // A blank URL cannot be previewed.
        if (info.url.isBlank()) {
            return
        }
        val elements = messageProvider?.generatedImageElements() ?: emptyList()
        // Looks for the bound element by identity among the message's generated-image elements.
        var group = elements.firstOrNull { it === element }
        if (group == null) {
            var found: DotsGeneratedImageElement? = null
            var matched = false
            elements.forEach { candidate ->
                if (element.loadingId.isNotBlank() && candidate.loadingId == element.loadingId) {
                    if (!matched) {
                        matched = true
                        found = candidate
                    } else {
                        found = null
                    }
                }
            }
            group = found
            // A loadingId match is kept only if its image at the same position has the same
            // fileId, or the same URL when fileId is blank.
            group = group?.takeIf { candidate ->
                val target = candidate.imageInfo.getOrNull(position)
                target != null &&
                    if (info.fileId.isNotBlank()) {
                        target.fileId == info.fileId
                    } else {
                        target.url == info.url
                    }
            }
        }
        val selected = group ?: element
        // With a group, every element of the message goes into the preview; without one, only this
        // element does.
        val candidates = group?.let { elements } ?: listOf(element)
        val items = mutableListOf<GeneratedImagePageItem>()
        var initialIndex = -1
        // Flattens the images of elements that isLoading accepts, skipping blank URLs. For
        // example, with E1 holding 2 images and E2 holding 3, picking E2 at position 1 gives
        // initialIndex 3.
        candidates.filter(::isLoading).forEach { item ->
            item.imageInfo.forEachIndexed { index, image ->
                if (image.url.isBlank()) {
                    return@forEachIndexed
                }
                if (item === selected && index == position) {
                    initialIndex = items.size
                }
                items.add(
                    GeneratedImagePageItem(
                        image.url,
                        image.fileId,
                        image.scene.ifBlank { item.scene }
                    )
                )
            }
        }
        // If the picked image was skipped or filtered out, no page is opened and nothing is
        // tracked.
        if (initialIndex < 0) {
            return
        }
        val picture = items[initialIndex].url
        val messageInfo = messageProvider?.messageTrackInfo()
        // The bubble type falls back to LONG when the provider has none.
        val bubbleType = messageProvider?.bubbleType() ?: DotsBubbleType.LONG
        if (messageInfo != null) {
            trackHelper?.trackImageClick(
                messageInfo,
                messageProvider?.imageComponentId(element) ?: "",
                position + 1,
                info.fileId,
                info.noteId,
                info.isAIGenerated
            )
            // The element click is tracked only when the root has an adapter position; it is
            // reported 1-based.
            val elementPosition = (viewBinding.root.layoutParams as? RecyclerView.LayoutParams)?.viewAdapterPosition ?: -1
            if (elementPosition >= 0) {
                trackHelper?.trackElementClick(
                    messageInfo,
                    (elementPosition + 1).toString(),
                    "生图组件",
                    bubbleType,
                    "image",
                    picture
                )
            }
        }
        // The page gets the flattened list, the start index, the round and message ids, and a
        // 1-based message index, which is 0 when message info is missing.
        DotsModuleCenter.route.openGeneratedImagePage(
            getContext(),
            GeneratedImagePageParam(
                items,
                initialIndex,
                messageProvider?.roundId.orEmpty(),
                messageProvider?.messageId.orEmpty(),
                messageInfo?.messageIndex?.plus(1) ?: 0,
                bubbleType.value
            )
        )
    }

    override fun disableCopy(): Boolean = true

    /** 停止所有卡片的动画。 */
    private fun pauseAnimations() {
        // Clearing isStopRequested lets updateCardState request the loop again after resume.
        cards.forEach { card ->
            card.isStopRequested = false
            card.loadingView?.pause()
            card.completionView?.pause()
        }
    }

    override fun onPause() {
        // Only onPause records paused; onStop stops playback but leaves it alone.
        paused = true
        resumed = false
        pauseAnimations()
        super.onPause()
    }

    override fun onStop() {
        resumed = false
        pauseAnimations()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Themes are reapplied on every resume.
        cards.forEach(::applyCardTheme)
        if (paused) {
            paused = false
            // After a pause, images of an element that isLoading accepts are requested again even
            // if the URL is unchanged.
            element?.takeIf(::isLoading)?.let { data ->
                cards.forEachIndexed { index, card ->
                    data.imageInfo.getOrNull(index)?.let { info ->
                        loadImage(card, info, allowReplay = true)
                    }
                }
            }
        }
        // Plays the loop and completion animations whose conditions are met, now that resumed is
        // true.
        cards.forEach(::updateCardState)
    }

    override fun onDestroy() {
        // The subscription is closed first, so skinListener can no longer post refreshes, then any
        // pending refresh is removed.
        skinSubscription?.close()
        skinSubscription = null
        viewBinding.root.removeCallbacks(refreshRunnable)
        viewBinding.root.onContentWidthChanged = null
        resumed = false
        element = null
        bindKey = null
        clearCards()
        super.onDestroy()
    }

    /** 刷新全部卡片的主题，并按主题重建完成动画。 */
    private fun refreshCards() {
        // Completing cards get a completion animation rebuilt for the current light or night mode;
        // finished cards just drop theirs.
        cards.forEach { card ->
            applyCardTheme(card)
            if (card.isCompleting) {
                releaseCardAnimation(card)
                prepareCompletionAnimation(card)
            } else if (card.isFinished) {
                releaseCardAnimation(card)
            }
        }
    }

    /** 移除指定卡片及其视图与动画资源。 */
    private fun removeCard(card: ImageCard) {
        // The card leaves the list before its animations are released. Posted first-frame work
        // checks that membership and then does nothing.
        cards.remove(card)
        releaseCardAnimation(card)
        releaseLoadingAnimation(card)
        card.binding.imageView.setOnClickListener(null)
        card.binding.imageView.controller = null
        viewBinding.root.removeView(card.binding.root)
    }

    /** 清空所有缓存卡片并重置签名、跟踪键。 */
    private fun clearCards() {
        // Iterates a copy, because removeCard removes from cards during the loop.
        cards.toList().forEach(::removeCard)
        imageSignature = null
        trackKey = null
    }

    /** 创建新的 XYAnimationView 并设置基础属性。 */
    private fun createAnimationView(): XYAnimationView = XYAnimationView(
        getContext(),
        SupportedAnimType.PAG,
        false,
        autoDispose
    ).apply {
        setPagScaleMode(3)
        // Animation views are kept out of accessibility and are not clickable.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        isClickable = false
    }

    /** 使动画填满容器的 FrameLayout 参数。 */
    private fun createLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsGeneratedImageElement> = impressionRule

    override fun extractText(): String = ""

    override fun inflateBinding(context: Context, viewGroup: ViewGroup?): DotsComponentGeneratedImageElementBinding =
        DotsComponentGeneratedImageElementBinding.inflate(LayoutInflater.from(context), viewGroup, false)

    override fun bindViewBinding(viewBinding: DotsComponentGeneratedImageElementBinding) = Unit

    /** 根据加载状态生成追踪用的唯一键。 */
    private fun getTrackKey(data: DotsGeneratedImageElement): String = buildString {
        // Gives, for example, "m1|e7|生图组件". A missing provider writes "null" for the message id.
        append(messageProvider?.messageId)
        append('|')
        append(data.loadingId.ifBlank { data.id })
        append('|')
        append(getStateKey(data))
    }

    /** 返回包含错误或加载状态的标识符。 */
    private fun getStateKey(data: DotsGeneratedImageElement): String = when {
        // Error is checked first, then isLoading, with any other state falling into the third key.
        isErrorState(data) -> "生图组件_abnormal"
        isLoading(data) -> "生图组件"
        else -> "生图组件_loading"
    }

    /** 判断元素是否处于失败状态。 */
    private fun isErrorState(data: DotsGeneratedImageElement): Boolean {
        val state = data.loadingData?.state
        // A loadingData state of 2 or 3 counts as an error; no loadingData means no error.
        return state == 3 || state == 2
    }

    /** 元素不在加载中，且没有加载数据或加载状态为 1 时，判定图片已生成可展示。 */
    private fun isLoading(data: DotsGeneratedImageElement): Boolean {
        // True only when the element's loading flag is false and loadingData is absent or has
        // state 1.
        return !data.loading && (data.loadingData == null || data.loadingData?.state == 1)
    }

    companion object
}
