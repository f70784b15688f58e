/*
 * Shows a loading card that either runs a fallback Lottie spinner or displays content bound to one
 * of two stacked layer views. update() compares incoming data with the last stored LoadingData and
 * picks one of three paths: an expand animation from the fallback's size, an immediate bind for an
 * instance that has already expanded, or a cross-fade to the inactive layer. isNewLayerActive
 * records which layer is showing and flips only when a cross-fade ends. Each animation path first
 * cancels running sets and bumps appearToken, so blocks posted earlier return early. Detaching
 * stops everything and marks the view, so the next attach restores a settled layout and restarts
 * only the active layer and the fallback spinner.
 */
package com.qualenex.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.qualenex.loading.databinding.DetailLoadingLayoutBinding
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.sqrt

/**
 * 详情加载视图
 *
 * 采用双层内容结构 (detailContentOld + contentNew)，两个 DetailLoadingContentLayerView 对称，
 * 内容更新时在两层之间切换
 */
class DetailLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * FrameLayout; every other member reaches the two layers, the fallback and the card through
     * this binding.
     */
    internal val binding: DetailLoadingLayoutBinding =
        DetailLoadingLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /** 当前是否新层为活跃正在显示的层 */
    private var isNewLayerActive = false

    /**
     * The last data accepted by update. Null means no content has been shown yet: update treats
     * that as first data, and onDetachedFromWindow uses it to decide settleOnAttach.
     */
    private var loadingData: LoadingData? = null
    /**
     * Both sets are kept only so cancelAnimations can cancel them. The appear set is assigned
     * inside the posted block, so until that frame runs it is still null.
     */
    private var appearAnimatorSet: AnimatorSet? = null
    private var switchAnimatorSet: AnimatorSet? = null

    /** 展开动画延迟块的代号，取消动画时递增，使尚未执行的延迟块失效 */
    private var appearToken = 0

    /** 脱离窗口时已有内容，重新挂载时需恢复到稳定的显示状态 */
    private var settleOnAttach = false

    /** 卡片是否已经展开过，用于区分 ViewHolder 复用与首次展示 */
    private var hasExpanded = false

    /** 是否待展开（首次收到数据时播放展开动画） */
    private var appearPending = true

    /**
     * The same map is passed to LoadingAnimations in bindContent and to nextLayer.playAnimation
     * during a switch.
     */
    var animationMap: Map<String, Int> = LoadingAnimations.DEFAULT_MAP

    /** 是否展示 summary */
    private var isSummaryEnabled: Boolean = true

    /**
     * Takes effect at the next bind; layers that are already bound keep their current summary.
     */
    fun setSummaryEnabled(enabled: Boolean) {
        isSummaryEnabled = enabled
    }

    /**
     * The listener is forwarded to both layers so clicks keep working whichever layer is active
     * after swaps.
     */
    var onArrowClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            binding.contentOld.onArrowClickListener = value
            binding.contentNew.onArrowClickListener = value
        }

    init {
        // 初始化时隐藏新层
        binding.contentNew.alpha = 0f
        // The old layer starts opaque and the new one transparent, matching the initial
        // isNewLayerActive = false.
        binding.contentOld.alpha = 1f
        XHSLog.debugAppLog(TAG, "DetailLoadingView 初始化完成（双层结构版本）")
    }

    /**
     * 更新数据
     */
    fun update(data: LoadingData) {
        val detail = data.detail
        if (detail == null) {
            XHSLog.debugAppLog(TAG, "update: detail 为空，不应在 DetailLoadingView 中使用")
            return
        }

        // For example, if content and summary match the previous data but the action differs,
        // contentChanged is true and, when this is not first data, the third branch cross-fades.
        // On first data every comparison is against null, so contentChanged is true unless
        // content, summary and action are all null.
        val isFirstData = loadingData == null
        val contentChanged = loadingData?.content != data.content
            || loadingData?.detail?.summary != detail.summary
            || loadingData?.action != data.action

        // When neither flag holds, only loadingData is replaced. Branch order matters: first data
        // that does not fit the first two branches falls through to the third whenever
        // contentChanged is true.
        if (isFirstData || contentChanged) {
            when {
                isFirstData && appearPending && !hasExpanded -> {
                    // 情况1：首次收到数据且从未展开过 → 播放展开动画
                    playAppearAnimation(data, detail)
                    appearPending = false
                    hasExpanded = true
                }
                isFirstData && hasExpanded -> {
                    // 情况2：曾经展开过（实例复用）→ 直接更新内容，跳过展开动画
                    XHSLog.debugAppLog(TAG, "update: 曾经展开过（ViewHolder 复用），直接更新内容，跳过展开动画")
                    appearPending = false
                    directUpdateContent(data, detail)
                }
                contentChanged -> {
                    // 情况3：内容变化 → 切换内容
                    switchContent(data, detail)
                }
            }
        }

        // Stored after the branches so that the comparison above always uses the previous data.
        loadingData = data
    }

    /**
     * 停止所有动画
     */
    fun stopAllAnimations() {
        // The sets are cancelled first, and their end listeners run during the cancel; only then
        // are the Lottie animations stopped.
        cancelAnimations()
        binding.fallbackLottie.cancelAnimation()
        binding.contentOld.stopAnimation()
        binding.contentNew.stopAnimation()
    }

    /**
     * 重置状态
     */
    fun reset() {
        // hasExpanded is left unchanged, so after reset the next first data of an instance that
        // has already expanded goes through the direct update instead of the expand animation.
        stopAllAnimations()
        isNewLayerActive = false
        appearPending = true
        loadingData = null
        binding.contentOld.alpha = 1f
        binding.contentNew.alpha = 0f
        binding.contentOld.showLoading()
        binding.contentNew.showLoading()
        binding.loadingFallback.alpha = 1f
        binding.loadingFallback.visibility = View.VISIBLE
        binding.cardContainer.visibility = View.GONE
        binding.contentNew.visibility = View.GONE
    }

    private fun cancelAnimations() {
        // Bumping the token makes any pending posted block from playAppearAnimation return. Card
        // alpha is restored because that path sets it to 0 before posting, and an abandoned block
        // would otherwise leave the card invisible.
        appearToken++
        settleOnAttach = false
        // 失效的延迟块不会再把卡片设为不透明
        binding.cardContainer.alpha = 1f
        appearAnimatorSet?.cancel()
        appearAnimatorSet = null
        switchAnimatorSet?.cancel()
        switchAnimatorSet = null
    }

    fun showFallbackLoading() {
        XHSLog.debugAppLog(TAG, "showFallbackLoading: 进入兜底态")
        cancelAnimations()
        binding.contentOld.stopAnimation()
        binding.contentNew.stopAnimation()

        // 重置状态，准备展示兜底加载
        appearPending = true
        isNewLayerActive = false
        // Unlike reset, this clears hasExpanded, so the next first data plays the expand animation
        // again.
        hasExpanded = false
        loadingData = null

        binding.contentOld.alpha = 1f
        binding.contentNew.alpha = 0f
        binding.loadingFallback.visibility = View.VISIBLE
        binding.loadingFallback.alpha = 1f
        binding.cardContainer.visibility = View.GONE
        binding.contentNew.visibility = View.GONE

        binding.fallbackLottie.apply {
            visibility = View.VISIBLE
            setAnimation(LoadingAnimations.DEFAULT)
            // The loop runs until cancelAnimation is called: by the fallback fade-out's end,
            // switchContent, directUpdateContent, restoreSettledState or stopAllAnimations.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            playAnimation()
        }
    }

    /**
     * 开始展开动画
     *
     * 卡片从兜底 loading 尺寸扩展到内容尺寸，兜底淡出、内容淡入
     */
    private fun playAppearAnimation(data: LoadingData, detail: LoadingDetail) {
        appearAnimatorSet?.cancel()
        // The token is captured now and checked when the posted block runs.
        val token = ++appearToken

        XHSLog.debugAppLog(TAG, "playAppearAnimation: 开始卡片展开动画")

        val card = binding.cardContainer
        val fallback = binding.loadingFallback

        // 初始状态：使用 detailContentOld 作为初始显示层
        isNewLayerActive = false
        // Both layers start transparent; contentOld is revealed later by its own fade-in animator.
        binding.contentOld.alpha = 0f
        binding.contentNew.alpha = 0f
        binding.contentNew.visibility = View.GONE

        // 绑定内容到 old 层
        bindContent(binding.contentOld, data, detail)

        // 记录起始尺寸
        val startWidth = fallback.width
        // The start size is read now from the fallback. If the fallback has not been laid out yet,
        // both values are 0 and the card grows from nothing.
        val startHeight = fallback.height

        card.visibility = View.VISIBLE
        // The card is made visible at alpha 0 so it can be laid out by the next frame without
        // showing.
        card.alpha = 0f

        // 延迟到下一帧获取内容实际尺寸
        binding.contentLayout.post {
            // Another animation, a fallback request or a detach bumps appearToken, and this stale
            // block is then dropped.
            if (token != appearToken) return@post
            val interpolator = EaseOutCircInterpolator()
            val contentWidth = binding.contentLayout.width
            val contentHeight = binding.contentLayout.height

            // 设置卡片初始尺寸为 fallback 尺寸（遮盖 loading fallback）
            card.layoutParams = card.layoutParams.apply {
                // The card is set to the fallback's size before being made opaque, so it first
                // covers the fallback exactly.
                width = startWidth
                height = startHeight
            }
            card.alpha = 1f

            XHSLog.debugAppLog(TAG, "playAppearAnimation: start=($startWidth, $startHeight), target=($contentWidth, $contentHeight)")

            // 1. Loading fallback 淡出
            val loadingFadeOut = ObjectAnimator.ofFloat(fallback, "alpha", 1f, 0f).apply {
                // Timeline: the fallback fades over 100–500 ms and the card grows over 100–800 ms;
                // the content fade is requested with a 400 ms delay and a 400 ms duration.
                duration = 400
                startDelay = 100
                this.interpolator = interpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        fallback.visibility = View.GONE
                        binding.fallbackLottie.cancelAnimation()
                    }
                })
            }

            // 2. 卡片从 fallback 尺寸扩展到 content 尺寸
            val cardExpand = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 700
                startDelay = 100
                this.interpolator = interpolator
                addUpdateListener { anim ->
                    val fraction = anim.animatedValue as Float
                    card.layoutParams = card.layoutParams.apply {
                        // For example, with startWidth 200, contentWidth 600 and fraction 0.5, the
                        // width becomes 200 + 200 = 400.
                        width = startWidth + ((contentWidth - startWidth) * fraction).toInt()
                        height = startHeight + ((contentHeight - startHeight) * fraction).toInt()
                    }
                }
            }

            // 3. 内容淡入
            val contentFade = binding.contentOld.createContentFadeInAnimator(duration = 400, startDelay = 400)

            // 4. 并行执行
            val animSet = AnimatorSet().apply {
                playTogether(loadingFadeOut, cardExpand, contentFade)
                addListener(object : AnimatorListenerAdapter() {
                    // AnimatorSet also calls onAnimationEnd after cancel, so an interrupted
                    // expansion still returns the card to MATCH_PARENT/WRAP_CONTENT and can follow
                    // later content size changes.
                    override fun onAnimationEnd(animation: Animator) {
                        // 动画完成：恢复布局到正常状态
                        card.layoutParams = card.layoutParams.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        XHSLog.debugAppLog(TAG, "playAppearAnimation: 展开动画完成")
                    }
                })
            }
            animSet.start()
            appearAnimatorSet = animSet
        }
    }

    /**
     * 切换内容（双层切换）
     *
     * 两个内容层完全对称，交换 alpha 值实现平滑切换
     */
    private fun switchContent(data: LoadingData, detail: LoadingDetail) {
        // Cancelling a running switch set still runs its end listener, which flips
        // isNewLayerActive before the layers are chosen below.
        cancelAnimations()
        XHSLog.debugAppLog(TAG, "switchContent: 开始双层切换, isNewLayerActive=$isNewLayerActive")

        // 隐藏 loading fallback
        if (binding.loadingFallback.visibility == View.VISIBLE) {
            binding.loadingFallback.visibility = View.GONE
            binding.fallbackLottie.cancelAnimation()
        }

        // 确保卡片可见（如果之前被隐藏）
        if (binding.cardContainer.visibility != View.VISIBLE) {
            binding.cardContainer.visibility = View.VISIBLE
            binding.cardContainer.layoutParams = binding.cardContainer.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        //兜底：确保当前层 alpha=1，防止 View 复用后 alpha 残留为 0 导致内容不显示
        val currentLayerForInit = if (isNewLayerActive) binding.contentNew else binding.contentOld
        // The current layer is forced to alpha 1 so the fade-out starts from a visible layer.
        if (currentLayerForInit.alpha < 1f) {
            currentLayerForInit.alpha = 1f
        }

        val interpolator = EaseOutCircInterpolator()

        // 确定当前层和下一层（完全对称）
        val (currentLayer, nextLayer) = if (isNewLayerActive) {
            binding.contentNew to binding.contentOld
        } else {
            binding.contentOld to binding.contentNew
        }

        //先播放 Lottie 动画
        nextLayer.playAnimation(data.action, animationMap)
        // 在淡入前绑定内容，确保淡入时显示的是新内容
        bindContent(nextLayer, data, detail)
        // 再设置 alpha 和 visibility（触发展示，此时内容已正确）
        nextLayer.alpha = 0f
        nextLayer.visibility = View.VISIBLE
        binding.loadingFallback.visibility = View.GONE

        // 1. 当前层淡出
        val fadeOutAnim = ObjectAnimator.ofFloat(currentLayer, "alpha", 1f, 0f).apply {
            // The current layer fades out over 0–300 ms while the next layer fades in over 100–400
            // ms, so the two overlap.
            duration = 300
            this.interpolator = interpolator
        }

        // 2. 下一层淡入，开始时启动其动画
        val newLayerFadeIn = ObjectAnimator.ofFloat(nextLayer, "alpha", 0f, 1f).apply {
            duration = 300
            startDelay = 100
            this.interpolator = interpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // 确保下一层的 Lottie 在播放
                    nextLayer.startLoadingAnimation()
                }
            })
        }

        // 3. 并行执行
        val animSet = AnimatorSet().apply {
            playTogether(fadeOutAnim, newLayerFadeIn)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画完成后更新状态
                    isNewLayerActive = !isNewLayerActive

                    // 触发旧层的 stopAnimation
                    if (isNewLayerActive) {
                        binding.contentOld.stopAnimation()
                    } else {
                        binding.contentNew.stopAnimation()
                    }

                    XHSLog.debugAppLog(TAG, "switchContent: 切换动画完成, isNewLayerActive=$isNewLayerActive")
                }
            })
        }
        animSet.start()
        switchAnimatorSet = animSet
    }

    /**
     * 直接更新内容（无动画）
     * 用于曾经展开过的实例更新内容，不调用 playAppearAnimation
     */
    private fun directUpdateContent(data: LoadingData, detail: LoadingDetail) {
        // The active layer is reused without a cross-fade, so isNewLayerActive is unchanged.
        // cancelAnimations has already set the card's alpha back to 1.
        cancelAnimations()

        // 1. 隐藏 fallback loading，显示卡片
        binding.loadingFallback.visibility = View.GONE
        binding.fallbackLottie.cancelAnimation()
        binding.cardContainer.visibility = View.VISIBLE

        // 2. 确保容器尺寸为内容尺寸
        binding.cardContainer.layoutParams = binding.cardContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 3. 直接绑定内容
        val (currentLayer, otherLayer) = if (isNewLayerActive) {
            binding.contentNew to binding.contentOld
        } else {
            binding.contentOld to binding.contentNew
        }

        bindContent(currentLayer, data, detail)
        currentLayer.alpha = 1f
        currentLayer.visibility = View.VISIBLE
        currentLayer.startLoadingAnimation()

        // 4. 隐藏另一层
        otherLayer.alpha = 0f
        otherLayer.stopAnimation()

        XHSLog.debugAppLog(TAG, "directUpdateContent: 直接更新内容完成, isNewLayerActive=$isNewLayerActive")
    }

    /**
     * 绑定内容到指定层
     */
    private fun bindContent(layerView: DetailLoadingContentLayerView, data: LoadingData, detail: LoadingDetail) {
        // A result of 0 means there is no mapping, and the layer keeps whatever animation it had.
        val anim = LoadingAnimations.getAnimationForAction(data.action, animationMap)
        if (anim != 0) {
            layerView.setAnimation(anim)
        }
        // When the summary is disabled, null is passed in its place.
        layerView.updateContent(data.content, if (isSummaryEnabled) detail.summary else null)
    }

    private fun restoreSettledState() {
        // Jumps to the end state of whichever animation a detach interrupted: no fallback, an
        // opaque card at its normal size, and only the active layer showing.
        binding.loadingFallback.visibility = View.GONE
        binding.fallbackLottie.cancelAnimation()
        binding.cardContainer.visibility = View.VISIBLE
        binding.cardContainer.alpha = 1f
        binding.cardContainer.layoutParams = binding.cardContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val (activeLayer, otherLayer) = if (isNewLayerActive) {
            binding.contentNew to binding.contentOld
        } else {
            binding.contentOld to binding.contentNew
        }
        activeLayer.alpha = 1f
        activeLayer.visibility = View.VISIBLE
        otherLayer.alpha = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Settling happens only when there was content at detach and there still is; the flag is
        // cleared either way.
        if (settleOnAttach && loadingData != null) {
            restoreSettledState()
        }
        settleOnAttach = false
        // 恢复已显示层的 Lottie 动画
        val activeLayer = if (isNewLayerActive) binding.contentNew else binding.contentOld
        // This checks the layer's own visibility, not the card's.
        if (activeLayer.visibility == View.VISIBLE) {
            activeLayer.startLoadingAnimation()
            XHSLog.debugAppLog(TAG, "onAttachedToWindow: 恢复 Lottie 动画")
        }
        // 兜底态（appearPending=true）：恢复 fallbackLottie 动画
        if (appearPending && binding.fallbackLottie.visibility == View.VISIBLE) {
            // Resumes the fallback spinner that stopAllAnimations stopped on detach.
            binding.fallbackLottie.resumeAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Everything is stopped on detach. onAttachedToWindow settles the layers and restarts only
        // the active layer and the fallback animation.
        stopAllAnimations()
        // Set after stopAllAnimations because cancelAnimations inside it clears the flag.
        settleOnAttach = loadingData != null
    }

    companion object {
        private const val TAG = "dian-DetailLoadingView"
    }

    /**
     * 缓出圆形插值器
     */
    class EaseOutCircInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            // Computes sqrt(1 − (input − 1)²). For example, input 0.5 gives sqrt(0.75) ≈ 0.87, so
            // most of the motion happens early; inputs 0 and 1 map to 0 and 1.
            val t = input - 1f
            return sqrt(1f - t * t)
        }
    }
}
