/*
 * Binds deep-research planning messages in a chat list to an animated card. The binder hands each
 * message to the view holder and records one exposure per research id. The holder picks the latest
 * stage from the message items and then does one of three things: it shows a looping loading
 * animation, grows the card out of that loading view, or crossfades between two stacked content
 * layers. Holder state lasts across binds of the same holder: the current stage, which layer is in
 * front, and the running animators. resetState wipes that state when the recycler recycles the
 * holder.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieDrawable
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.setWidth
import com.qualenex.diandian.bean.DeepResearchData
import com.qualenex.diandian.databinding.ChatPlanningMessageLayoutBinding
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.ui.element.DRPlanningDetailBottomSheet
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.loading.LoadingAnimations
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.sqrt

/**
 * Item binder for ChatAnswerDRPlanningMessage; it creates one holder per inflated planning layout
 * and forwards bind and recycle events to it.
 */
class ChatDRPlanningViewBinder :
    ItemViewBinder<ChatAnswerDRPlanningMessage, ChatDRPlanningViewBinder.ChatPlanningMessageViewHolder>() {

    companion object {
        private val logTag = "dian-dr-PlanningViewBinder"
        /**
         * Loading animation map that every holder passes to the action animation played on each
         * stage switch.
         */
        val defaultMap: Map<String, Int> = LoadingAnimations.DEFAULT_MAP
    }

    override fun onBindViewHolder(
        holder: ChatPlanningMessageViewHolder,
        message: ChatAnswerDRPlanningMessage
    ) {
        holder.bindData(message)
        // Runs on every bind, including rebinds of the same message; the dedup inside keeps it to
        // one exposure per research id.
        trackPlanningExposure(message, holder)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatPlanningMessageViewHolder =
        ChatPlanningMessageViewHolder(
            ChatPlanningMessageLayoutBinding.inflate(inflater, parent, false)
        )

    /**
     * 当 ViewHolder 被回收时调用
     * 在 RecyclerView 中，ViewHolder 不会每次都重新创建，而是会被循环使用（复用）
     * 当一个 item 滚动出屏幕时，它的 ViewHolder 会被放入"回收池"，等待复用
     * 在被放入回收池前，onViewRecycled() 会被调用，用于清理临时状态
     */
    override fun onViewRecycled(holder: ChatPlanningMessageViewHolder) {
        super.onViewRecycled(holder)
        // Clearing here cancels animators and the queued handler task, so a reused holder does not
        // keep animating or updating with stale state for the next message bound to it.
        holder.resetState()
        XHSLog.debugAppLog(logTag, "ChatDRPlanningViewBinder onViewRecycled")
    }

    /**
     * 追踪 planning 卡片的曝光
     * 使用 topicIds 进行去重
     */
    private fun trackPlanningExposure(
        message: ChatAnswerDRPlanningMessage,
        holder: ChatPlanningMessageViewHolder
    ) {
        try {
            val researchId = message.researchId
            // ChatCache.topicIds is the dedup set. The id is added before reporting, so a first
            // report that throws is not retried on later binds. Empty ids are never reported.
            if (researchId.isNotEmpty() && !ChatCache.topicIds.contains(researchId)) {
                ChatCache.topicIds.add(researchId)
                // 获取当前的 sessionType
                val sessionType =
                    UBATrackerUtils.getSessionType(holder.itemView.context)
                UBATrackerUtils.exposeDRPlanningCard(researchId, sessionType)
                XHSLog.debugAppLog(logTag, "Track planning card exposure: researchId=$researchId")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(logTag, "Failed to track planning card exposure", e)
        }
    }


    /**
     * Holds two content layers, contentOld and contentNew, stacked in one card, plus a loading
     * view. Stage changes fade one layer out and the other in, and the front-layer flag tracks
     * which is visible.
     */
    class ChatPlanningMessageViewHolder(val binding: ChatPlanningMessageLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerDRPlanningMessage>(binding.root) {

        /**
         * Running crossfade between the two content layers; cancelled before a new switch starts
         * and on reset.
         */
        private var switchAnimator: AnimatorSet? = null

        @Keep
        data class StageDisplayData(
            val stage: Stage,
            val title: String?,
            val content: String?,
            val estimatedTimeText: String?
        )

        @Keep

        enum class Stage(val minDisplayTime: Long) {
            PLAN(2_000L),        // 方案制定：2秒
            KEY_INSIGHT(5_000L), // 关键洞察：5秒
            REPORT(3_000L)       // 报告生成：3秒
        }

        private var currentStage: Stage? = null // 当前显示的阶段
        /**
         * Set to wall-clock millis when a switch starts; 0 means no stage has been switched to
         * since the last reset.
         */
        private var stageStartTime: Long = 0 // 当前阶段开始显示的时间
        private var pendingRunnable: Runnable? = null // 待执行的任务
        /**
         * Main-looper handler; resetState removes pendingRunnable from it.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Stages appended while queuePending is true; cleared whenever a stage is handled directly
         * and on reset.
         */
        private val pendingStages = mutableListOf<StageDisplayData>() // 待显示的阶段队列

        init {
            anchorView = binding.planningLayout
            // 初始化双层内容状态
            binding.contentNew.alpha = 0f
            binding.contentOld.alpha = 1f
            // 固定内容层宽度
            binding.contentNew.setWidth(
                ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    62f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            binding.contentOld.setWidth(
                ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    62f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }

        private var hasPlayedAppearAnimation = false // 是否已播放过出现动画
        private var appearAnimator: AnimatorSet? = null
        /**
         * True when contentNew is the front layer; flipped at the end of each crossfade.
         */
        private var newLayerActive = false
        /**
         * True from showLoadingOnly until the first real stage expands the card.
         */
        private var loadingOnlyState = false
        private var queuePending = false

        /**
         * Latest type-1 item of the bound message; its action selects the motion played on each
         * stage switch.
         */
        private var planItem: DeepResearchData? = null

        /**
         * Runs on first show and on each update of the same message, so state left by the earlier
         * bind decides whether to expand, refresh or crossfade.
         */
        fun bindData(message: ChatAnswerDRPlanningMessage) {
            super.bind(message)
            XHSLog.infoAppLog(logTag, "bindData: msgId=${message.msgId}, items size=${message.items.size}，hasPlayedAppearAnimation = $hasPlayedAppearAnimation")

            val items = message.items
            // Type 2 and 4 items carry stage content and type 1 items carry the plan title; only
            // the latest of each is used.
            val lastItem = items.lastOrNull { it.type == 2 || it.type == 4 }
            val lastPlanningItem = items.lastOrNull { it.type == 1 }
            XHSLog.debugAppLog(logTag, "ChatDRPlanningViewBinder bindData: 最新状态 - lastItem=$lastItem")

            // Before the card has ever appeared, a message with no stage item, or whose only item
            // is the stage item, keeps the loading view. Once the appear animation has played, a
            // single-item message goes on to render.
            if ((lastItem == null || message.items.size == 1) && !hasPlayedAppearAnimation) {
                showLoadingOnly()
                return
            }
            // After the card has appeared, a message with no stage item leaves the current content
            // untouched.
            if (lastItem == null) return

            binding.contentContainer.visibility = View.VISIBLE

            // remainingTime is a string of seconds; a non-numeric value yields null and hides the
            // estimate.
            val estimatedTime = message.remainingTime?.toIntOrNull()
            val formattedEstimatedTime = formatEstimatedTime(estimatedTime)

            // drStatus 4 overrides the item type and shows the report stage. The else branch is
            // needed because a subject-less when used as a value must be exhaustive.
            val stageDisplayData = when {
                message.drStatus == 4 -> {
                    val content = lastItem.data?.content ?: lastItem.data?.text
                    StageDisplayData(
                        Stage.REPORT,
                        title = "报告生成中",
                        content = content,
                        estimatedTimeText = formattedEstimatedTime
                    )
                }
                lastItem.type == 2 -> {
                    // The plan title falls back from content to text, then to a fixed placeholder.
                    val plainText = lastPlanningItem?.data?.content ?: lastPlanningItem?.data?.text ?: "攻略制定中..."
                    StageDisplayData(
                        Stage.PLAN,
                        title = plainText,
                        content = lastItem.data?.content ?: lastItem.data?.text,
                        estimatedTimeText = formattedEstimatedTime
                    )
                }
                lastItem.type == 4 -> {
                    StageDisplayData(
                        Stage.KEY_INSIGHT,
                        title = lastItem.data?.taskTitle ?: lastPlanningItem?.data?.content,
                        content = lastItem.data?.keyInsight,
                        estimatedTimeText = formattedEstimatedTime
                    )
                }
                else -> return
            }

            XHSLog.debugAppLog(logTag, "stageDisplayData: " + GsonUtils.gson.toJson(stageDisplayData))
            // planItem must be set before handleStageSwitch, since switchToStage reads its action.
            planItem = lastPlanningItem
            handleStageSwitch(stageDisplayData)
            binding.contentContainer.setMarginTop(message.marginTop)

            // The listener is replaced on each bind, so it captures the current message's ids.
            binding.planningLayout.setOnClickListener { view ->
                // 埋点: 卡片点击
                if (message.researchId.isNotEmpty()) {
                    UBATrackerUtils.clickDRPlanningCard(message.researchId, sessionType)
                    XHSLog.debugAppLog(
                        logTag,
                        "Track planning card click: researchId=${message.researchId}"
                    )
                }

                // 打开 DeepResearch 详情弹窗
                (view.context as? FragmentActivity)?.let {
                    // The bottom sheet opens only from a FragmentActivity context and is keyed by
                    // msgId; otherwise the click only logs.
                    DRPlanningDetailBottomSheet.newInstance(message.msgId)
                        .show(it.supportFragmentManager, "PlanningDetailBottomSheet")
                } ?: XHSLog.errorAppLog(logTag, "create PlanningDetailBottomSheet failed, context is not FragmentActivity")
            }
        }

        /** 重置状态 */
        fun resetState() {
            // Removes any task queued on the main handler before the state is cleared.
            pendingRunnable?.let {
                handler.removeCallbacks(it)
                pendingRunnable = null
            }
            hasPlayedAppearAnimation = false
            appearAnimator?.cancel()
            appearAnimator = null
            // Cancelling a running switch animator runs its end listener, which flips
            // newLayerActive. The flag is therefore forced back to false further down, after this
            // cancel.
            switchAnimator?.cancel()
            switchAnimator = null
            binding.contentOld.stopAnimation()
            binding.contentNew.stopAnimation()
            pendingStages.clear()
            queuePending = false
            currentStage = null
            stageStartTime = 0
            planItem = null
            newLayerActive = false
            loadingOnlyState = false
            // Restores the layer alphas from init, so the next bind starts with contentOld in
            // front.
            binding.contentOld.alpha = 1f
            binding.contentNew.alpha = 0f
        }

        private fun formatEstimatedTime(seconds: Int?): String? {
            if (seconds == null || seconds <= 0) return null
            // Rounds up to whole minutes: 61 s gives (61 + 59) / 60 = 2, and 60 s gives 1.
            val minutes = (seconds + 59) / 60
            return "预估${minutes.coerceAtLeast(1)}分钟"
        }

        /**
         * Shows only the looping loading animation and hides the planning card. loadingOnlyState
         * makes the next stage bind expand the card from this view.
         */
        private fun showLoadingOnly() {
            XHSLog.debugAppLog(logTag, "handleLoadingOnlyState: 进入仅 loading 状态")
            loadingOnlyState = true
            binding.apply {
                loadingLayout.visibility = View.VISIBLE
                loadingLayout.alpha = 1f
                planningLayout.visibility = View.GONE
                planningLayout.alpha = 0f
                planningContentNew.visibility = View.GONE
                lottieAnimation.visibility = View.VISIBLE
                lottieAnimation.setAnimation(LoadingAnimations.DEFAULT)
                lottieAnimation.repeatCount = LottieDrawable.INFINITE
                lottieAnimation.repeatMode = LottieDrawable.RESTART
                lottieAnimation.playAnimation()
            }
        }

        private fun handleStageSwitch(itemData: StageDisplayData) {
            // While queuePending is set, the stage is only queued and nothing on screen changes.
            if (queuePending) {
                pendingStages.add(itemData)
                XHSLog.debugAppLog(
                    logTag,
                    "handleStageSwitch: 加入新阶段 ${itemData.stage}，队列大小：${pendingStages.size}"
                )
                return
            }

            pendingStages.clear()
            queuePending = false
            // First real stage after loading: grow the card and mark the appear animation as
            // played, so later binds skip the loading path.
            if (loadingOnlyState) {
                expandCardWithContent(itemData)
                currentStage = itemData.stage
                hasPlayedAppearAnimation = true
                loadingOnlyState = false
            } else if (currentStage == itemData.stage) {
                // Same stage: refresh the text in place without a crossfade.
                updateCurrentStageContent(itemData)
            } else {
                // New stage: both layers get the text first, then the layers swap.
                updateCurrentStageContent(itemData)
                switchToStage(itemData)
            }
        }

        /**
         * Grows the card from the loading view's size to its laid-out content size.
         */
        private fun expandCardWithContent(itemData: StageDisplayData) {
            appearAnimator?.cancel()
            XHSLog.debugAppLog(logTag, "卡片开始展开，并展示内容")

            val content = binding.planningContent
            val contentLayout = binding.planningLayout
            val loadingContainer = binding.loadingLayout

            newLayerActive = false
            // contentOld is the layer that fades in during the appear animation, so it starts
            // transparent and the front-layer flag is reset to match.
            binding.contentOld.alpha = 0f
            binding.contentOld.setAnimation(LoadingAnimations.DEFAULT)
            binding.contentNew.alpha = 0f

            updateCurrentStageContent(itemData)

            // The loading view's current size becomes the start size; it is read while that view
            // is still shown.
            val startWidth = loadingContainer.width
            val startHeight = loadingContainer.height
            binding.planningContentNew.visibility = View.INVISIBLE
            contentLayout.visibility = View.VISIBLE
            // The card becomes VISIBLE but transparent so it takes part in layout. Posting to
            // planningContent waits for that layout pass, so its measured width and height are
            // available as the target size.
            contentLayout.alpha = 0f
            content.post {
                playAppearAnimation(contentLayout, startWidth, startHeight, loadingContainer)
            }
        }

        /**
         * Writes the same stage data into both layers. The front one shows it at once, and the
         * back one already matches when a crossfade brings it forward.
         */
        private fun updateCurrentStageContent(itemData: StageDisplayData) {
            XHSLog.debugAppLog(logTag, "直接更新当前阶段内容")
            binding.contentOld.bindContent(
                itemData.title,
                itemData.content,
                itemData.estimatedTimeText
            )
            binding.contentNew.bindContent(
                itemData.title,
                itemData.content,
                itemData.estimatedTimeText
            )
        }

        private fun switchToStage(itemData: StageDisplayData) {
            XHSLog.debugAppLog(
                logTag,
                "switchToStage: 切换到阶段 ${itemData.stage}, isNewLayerActive=${newLayerActive}"
            )
            // Cancel first: cancelling a running switch runs its end listener and flips
            // newLayerActive. The layers below are therefore picked from the flag after that flip.
            switchAnimator?.cancel()

            val interpolator = EaseOutCircInterpolator()

            // The front layer fades out, and the back one fades in and plays the motion. For
            // example, with newLayerActive false, contentOld fades out and contentNew fades in.
            val (fadeOut, fadeIn, playMotion) = if (newLayerActive) {
                Triple(binding.contentNew, binding.contentOld, binding.contentOld)
            } else {
                Triple(binding.contentOld, binding.contentNew, binding.contentNew)
            }

            currentStage = itemData.stage
            stageStartTime = System.currentTimeMillis()
            val action = planItem?.data?.action
            // The motion is chosen from the plan item's action using defaultMap.
            playMotion.playActionAnimation(action, defaultMap)
            fadeIn.alpha = 0f
            // A crossfade means the card is past loading, so the loading view is hidden and the
            // second content area is shown.
            binding.loadingLayout.visibility = View.GONE
            binding.planningContentNew.visibility = View.VISIBLE

            val fadeOutAnim = ObjectAnimator.ofFloat(fadeOut, "alpha", 1f, 0f).apply {
                duration = 300L
                this.interpolator = interpolator
            }

            val fadeInAnim = ObjectAnimator.ofFloat(fadeIn, "alpha", 0f, 1f).apply {
                duration = 300L
                // The fade-in lags the fade-out by 100 ms, so the whole swap ends 400 ms after it
                // starts.
                startDelay = 100L
                this.interpolator = interpolator
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Lottie playback on the incoming layer begins when its fade-in actually
                        // starts, after the delay.
                        playMotion.startLottiePlayback()
                    }
                })
            }

            switchAnimator = AnimatorSet().apply {
                playTogether(fadeOutAnim, fadeInAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Flips the front-layer flag and stops the animation on the layer that is
                        // now hidden.
                        newLayerActive = !newLayerActive
                        if (newLayerActive) {
                            binding.contentOld.stopAnimation()
                        } else {
                            binding.contentNew.stopAnimation()
                        }
                        XHSLog.debugAppLog(logTag, "switchToStage: 切换动画完成, isNewLayerActive=$newLayerActive")
                    }
                })
                start()
            }
            XHSLog.debugAppLog(logTag, "switchToStage: 开始播放切换动画")
        }

        /**
         * Expands the card. The loading view fades out while the card grows from start to target
         * size and contentOld fades in, all on one AnimatorSet kept in appearAnimator so
         * resetState can cancel it.
         */
        private fun playAppearAnimation(
            contentLayout: FrameLayout,
            startWidth: Int,
            startHeight: Int,
            loadingContainer: RelativeLayout
        ) {
            val interpolator = EaseOutCircInterpolator()
            // The target is planningContent's laid-out size, which is valid because this runs from
            // the post in expandCardWithContent.
            val targetWidth = binding.planningContent.width
            val targetHeight = binding.planningContent.height

            val layoutParams = contentLayout.layoutParams
            // Pins the card to the loading view's size before the first frame, so the growth
            // starts from there.
            layoutParams.width = startWidth
            layoutParams.height = startHeight
            contentLayout.layoutParams = layoutParams
            contentLayout.alpha = 1f

            XHSLog.debugAppLog(
                logTag,
                "playAppearAnimation: startSize=($startWidth, $startHeight), targetSize=($targetWidth, $targetHeight)"
            )
            val loadingFadeOut =
                ObjectAnimator.ofFloat(loadingContainer, "alpha", 1f, 0f).apply {
                    duration = 400L
                    startDelay = 100L
                    this.interpolator = interpolator
                    addListener(object : AnimatorListenerAdapter() {
                        // Hides the loading view and stops its Lottie only after the fade
                        // completes.
                        override fun onAnimationEnd(animation: Animator) {
                            loadingContainer.visibility = View.GONE
                            binding.lottieAnimation.cancelAnimation()
                        }
                    })
                }

            val sizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 700L
                startDelay = 100L
                this.interpolator = interpolator
                addUpdateListener { animation ->
                    onAppearAnimationUpdate(startWidth, targetWidth, startHeight, targetHeight, contentLayout, animation)
                }
            }

            val oldContentFadeIn = binding.contentOld.createContentFadeInAnimator(400L, 400L)

            appearAnimator = AnimatorSet().apply {
                playTogether(loadingFadeOut, sizeAnimator, oldContentFadeIn)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Returning to WRAP_CONTENT lets the card resize to later content instead
                        // of staying at the measured target.
                        val layoutParams = contentLayout.layoutParams.apply {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        contentLayout.layoutParams = layoutParams
                        XHSLog.debugAppLog(logTag, "playAppearAnimation: 出现动画完成")
                    }
                })
                start()
            }
            XHSLog.debugAppLog(logTag, "playAppearAnimation: 开始播放出现动画")
        }

        private fun onAppearAnimationUpdate(
            startWidth: Int,
            targetWidth: Int,
            startHeight: Int,
            targetHeight: Int,
            contentLayout: FrameLayout,
            animation: ValueAnimator
        ) {
            // Linear step on the eased fraction: a start of 200 px, a target of 600 px and a
            // fraction of 0.5 give 200 + 200 = 400 px.
            val fraction = animation.animatedValue as Float
            val currentWidth = startWidth + ((targetWidth - startWidth) * fraction).toInt()
            val currentHeight = startHeight + ((targetHeight - startHeight) * fraction).toInt()

            val lp = contentLayout.layoutParams
            lp.width = currentWidth
            lp.height = currentHeight
            XHSLog.debugAppLog(
                logTag,
                "playAppearAnimation: currentWidth =" +
                        "$currentWidth, currentHeight = $currentHeight "
            )
            // Reassigning layoutParams requests a new layout, so the size change is drawn.
            contentLayout.layoutParams = lp
        }

        override fun getSelectableViews(): List<View>? {
            return null
        }
    }

    /**
     * Ease-out-circ curve sqrt(1 - (x - 1)^2): 0 maps to 0, 1 to 1, and 0.5 to about 0.87, so
     * motion is fast early and slows into the end.
     */
    private class EaseOutCircInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            val t = input - 1f
            return sqrt(1f - t * t)
        }
    }
}
