/*
 * Chooses and runs the RecyclerView add and remove animations for chat message rows, picking
 * behaviour from each ViewHolder's concrete type. The prepare step, preAnimateAddImpl, puts a
 * row's view into its starting pose. animateAddImpl then either animates it back to the resting
 * pose through animateAiMessageFromLoading or snaps it there at once. Rows accepted by
 * shouldSkipAnimation are finished at once by the overridden animateAdd and animateRemove, so the
 * base class is never asked to animate them. Moves and changes are never animated.
 */
package com.qualenex.diandian.view.animate

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator

import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.godcamera.viewbinder.ChatAnswerGodCameraGridImageViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerClarifyCardV2ViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerClarifyCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerImageViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerLoadingViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerNoteCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerReportCardViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerRevertTipsViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerRichTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTaskRichTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTaskViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTextViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerTextViewLoadingViewBinder
import com.qualenex.diandian.viewholder.ChatAnswerVideoViewBinder
import com.qualenex.diandian.viewholder.ChatAskImageViewBinder
import com.qualenex.diandian.viewholder.ChatAskProductCardListViewBinder
import com.qualenex.diandian.viewholder.ChatAskTextViewBinder
import com.qualenex.diandian.viewholder.ChatAskXhsCardViewBinder
import com.qualenex.diandian.viewholder.ChatCenterHintViewBinder
import com.qualenex.diandian.viewholder.ChatDRPlanningViewBinder
import com.qualenex.diandian.viewholder.ChatDeepResearchGuideViewBinder
import com.qualenex.diandian.viewholder.ChatDividerViewBinder
import com.qualenex.diandian.viewholder.ChatOpenLocationViewBinder
import com.qualenex.diandian.viewholder.ChatPlaceholderViewBinder
import com.qualenex.diandian.viewholder.ChatPrizeCardViewBinder
import com.qualenex.diandian.viewholder.ChatTimeViewBinder
import com.qualenex.diandian.viewholder.ChatWelcomeQueryCardViewBinder
import com.qualenex.loading.DetailLoadingViewBinder
import com.qualenex.loading.LoadingViewBinder
import com.lorvodex.xhs.log.XHSLog

/**
 * 聊天消息相关的动画策略适配器
 */
open class MessageItemAnimator : BaseItemAnimator() {

    interface OnMessageAnimationCompleteListener {
        fun onComplete()
    }

    /**
     * Called only from the end callback of animateAiMessageFromLoading, so rows that appear at
     * once or are removed never trigger it.
     */
    var listener: OnMessageAnimationCompleteListener? = null

    init {
        // Durations are in milliseconds and feed the ViewPropertyAnimator calls below, except the
        // planning and clarify fade-out, which uses a fixed 150.
        addDuration = 300
        removeDuration = 200
        moveDuration = 300
        changeDuration = 300
    }

    /**
     * Holds for time rows, dividers, revert tips, placeholders, prize cards, deep-research guides,
     * task rows, god-camera grids and any row accepted by isWelcomeHolder.
     */
    fun shouldSkipAnimation(holder: RecyclerView.ViewHolder): Boolean {
        //这些holder不需要Animator
        val inclusive = holder is ChatTimeViewBinder.ChatAnswerVideoViewHolder
                || holder is ChatDividerViewBinder.ChatAnswerVideoViewHolder
                || holder is ChatAnswerRevertTipsViewBinder.ChatAnswerRevertViewHolder
                || holder is ChatPlaceholderViewBinder.ChatPlaceholderViewHolder
                || holder is ChatPrizeCardViewBinder.PrizeCardViewHolder
                || holder is ChatDeepResearchGuideViewBinder.DeepResearchGuideViewHolder
                || holder is ChatAnswerTaskViewBinder.ChatAnswerTaskViewHolder
                || holder is ChatAnswerTaskRichTextViewBinder.ChatAnswerTaskRichTextViewHolder
                || holder is ChatAnswerGodCameraGridImageViewBinder.Holder
                || isWelcomeHolder(holder)

        return inclusive
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Returning false after dispatching the finish tells RecyclerView no pending animation was
        // queued for this row, so the base add path never runs for it.
        if(shouldSkipAnimation(holder)){
            dispatchAddFinished(holder)
            return false
        }
        return super.animateAdd(holder)
    }

    /**
     * 判断是否是开场白
     */
    fun isWelcomeHolder(holder: RecyclerView.ViewHolder): Boolean {
        // && binds tighter than ||, and the `is` check smart-casts holder so its data can be read;
        // a text row with null data counts as not welcome.
        return holder is ChatWelcomeQueryCardViewBinder.ChatWelcomeQueryCardViewHolder
                || holder is ChatAnswerTextViewBinder.ChatAnswerTextViewHolder && holder.data?.isWelcome == true
    }

    /**
     * Runs the add for a row whose start pose was set in preAnimateAddImpl; loading and ask rows
     * are forced to alpha 1 and no offset, while answer rows animate.
     */
    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is ChatAnswerTextViewBinder.ChatAnswerTextViewHolder,
            is ChatAnswerImageViewBinder.ChatAnswerImageViewHolder,
            is ChatAnswerVideoViewBinder.ChatAnswerVideoViewHolder,
            is ChatAnswerNoteCardViewBinder.ChatAnswerNoteCardViewHolder,
            is ChatAnswerRichTextViewBinder.ChatAnswerRichTextViewHolder,
            is ChatDRPlanningViewBinder.ChatPlanningMessageViewHolder,
            is ChatAnswerReportCardViewBinder.ChatAnswerReportCardViewHolder,
            is ChatOpenLocationViewBinder.ChatOpenLocationViewHolder,
            is ChatAnswerClarifyCardViewBinder.ChatAnswerClarifyCardViewHolder,
            is ChatAnswerClarifyCardV2ViewBinder.ViewHolder -> {
                animateAiMessageFromLoading(holder)
            }
            is ChatAnswerLoadingViewBinder.ChatAnswerLoadingViewHolder -> {
                // Answer-loading rows fall into the else branch of preAnimateAddImpl, which left
                // them at alpha 0 and pushed down by half their height, so this restore is what
                // makes them visible immediately.
                holder.itemView.alpha = 1f
                holder.itemView.translationY = 0f
                dispatchAddFinished(holder)
            }
            is ChatAnswerTextViewLoadingViewBinder.ChatAnswerTextViewLoadingViewHolder -> {
                XHSLog.infoAppLog(TAG, "Process Loading消息立即显示，无动画")
                holder.itemView.alpha = 1f
                holder.itemView.translationY = 0f
                dispatchAddFinished(holder)
            }
            is LoadingViewBinder.LoadingViewHolder -> {
                XHSLog.infoAppLog(TAG, "Process LoadingViewBinder消息立即显示，无动画")
                holder.itemView.alpha = 1f
                holder.itemView.translationY = 0f
                dispatchAddFinished(holder)
            }
            is DetailLoadingViewBinder.DetailLoadingViewHolder -> {
                XHSLog.infoAppLog(TAG, "Process DetailLoadingViewBinder消息立即显示，无动画")
                holder.itemView.alpha = 1f
                holder.itemView.translationY = 0f
                dispatchAddFinished(holder)
            }
            is ChatAskTextViewBinder.ChatAskTextViewHolder,
            is ChatAskXhsCardViewBinder.ChatCardViewHolder,
            is ChatAskImageViewBinder.ChatAskImageViewHolder,
            is ChatAskProductCardListViewBinder.ChatAskProductCardListViewHolder -> {
                // The prepare step already gave ask rows the resting pose, so finishing the add is
                // enough for them to appear with no motion.
                dispatchAddFinished(holder)
            }
            else -> {
                // Every other type is animated too; for example a centre hint row gets the small
                // 8px start pose and then eases back through this call.
                animateAiMessageFromLoading(holder)
            }
        }
    }

    /**
     * Animates a row from whatever start pose the prepare step gave it to translation 0, alpha 1
     * and scale 1 over addDuration, and reports start and finish to RecyclerView.
     */
    fun animateAiMessageFromLoading(holder: RecyclerView.ViewHolder) {
        XHSLog.infoAppLog(TAG, "animateAiMessageFromLoading")
        // The holder stays in this collection until the end callback removes it.
        mAddAnimations.add(holder)
        val animation: ViewPropertyAnimator = holder.itemView.animate()
        // The view's ViewPropertyAnimator keeps its settings between uses, so the start delay is
        // set back to 0 and the listener replaced rather than inheriting values from an earlier
        // run.
        animation.translationY(0f).alpha(1f).scaleX(1f).scaleY(1f).setDuration(addDuration)
            .setInterpolator(animation.interpolator).setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchAddStarting(holder)
                }

                // Only resets the view here; an Animator calls onAnimationEnd after
                // onAnimationCancel, so the finish dispatch and list cleanup still happen in that
                // callback.
                override fun onAnimationCancel(animator: Animator) {
                    holder.itemView.setLayerType(View.LAYER_TYPE_NONE, null)
                    holder.itemView.translationY = 0f
                    holder.itemView.alpha = 1f
                    holder.itemView.scaleX = 1f
                    holder.itemView.scaleY = 1f
                }

                // The hardware layer set in preAnimateAddImpl is dropped and the pose pinned to
                // its resting values, so a later reuse of the view starts from a clean state.
                override fun onAnimationEnd(animator: Animator) {
                    holder.itemView.setLayerType(View.LAYER_TYPE_NONE, null)
                    holder.itemView.translationY = 0f
                    holder.itemView.alpha = 1f
                    holder.itemView.scaleX = 1f
                    holder.itemView.scaleY = 1f
                    dispatchAddFinished(holder)
                    mAddAnimations.remove(holder)
                    listener?.onComplete()
                }
            })
            .start()
    }

    /**
     * Sets the start pose that the add animation moves away from; answer rows get a subtle shift,
     * ask and loading rows the resting pose, and other types a larger offset.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is ChatAnswerTextViewBinder.ChatAnswerTextViewHolder,
            is ChatAnswerImageViewBinder.ChatAnswerImageViewHolder,
            is ChatAnswerVideoViewBinder.ChatAnswerVideoViewHolder,
            is ChatAnswerNoteCardViewBinder.ChatAnswerNoteCardViewHolder,
            is ChatAnswerClarifyCardViewBinder.ChatAnswerClarifyCardViewHolder,
            is ChatAnswerClarifyCardV2ViewBinder.ViewHolder,
            is ChatDRPlanningViewBinder.ChatPlanningMessageViewHolder,
            is ChatAnswerReportCardViewBinder.ChatAnswerReportCardViewHolder,
            is ChatCenterHintViewBinder.ChatCenterHintViewHolder,
            is ChatOpenLocationViewBinder.ChatOpenLocationViewHolder,
            is ChatAnswerRichTextViewBinder.ChatAnswerRichTextViewHolder -> {
                XHSLog.infoAppLog(TAG, "preAnimateAddImpl")
                // From translationY 8, alpha 0.2 and scale 0.98 the 300ms add only nudges the row
                // up and fades it in, giving a soft handover from a loading row.
                holder.itemView.translationY = 8f
                holder.itemView.alpha = 0.2f
                holder.itemView.scaleX = 0.98f
                holder.itemView.scaleY = 0.98f
                // A hardware layer lets the alpha and scale animation run without redrawing the
                // view each frame; it is dropped again when the add ends.
                holder.itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            is LoadingViewBinder.LoadingViewHolder -> {
                // loading显示前的准备
                // loading显示前，应该无preAnimateAddImpl的设置，因此动画无效，直接显示
                holder.itemView.translationY = 0f
                holder.itemView.alpha = 1f
                holder.itemView.scaleX = 1f
                holder.itemView.scaleY = 1f
            }
            is ChatAskTextViewBinder.ChatAskTextViewHolder,
            is ChatAskXhsCardViewBinder.ChatCardViewHolder,
            is ChatAskImageViewBinder.ChatAskImageViewHolder,
            is ChatAskProductCardListViewBinder.ChatAskProductCardListViewHolder -> {
                holder.itemView.translationY = 0f
                holder.itemView.alpha = 1f
                holder.itemView.scaleX = 1f
                holder.itemView.scaleY = 1f
            }
            else -> {
                // For example a 400px-tall row starts 200px lower and fully transparent; types
                // animated in animateAddImpl slide it up over 300ms, and loading types are reset
                // there.
                holder.itemView.translationY = holder.itemView.height / 2f
                holder.itemView.alpha = 0f
            }
        }
    }

    /**
     * Skipped types are finished at once on removal as well, so they vanish without a fade.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        if(shouldSkipAnimation(holder)){
            dispatchRemoveFinished(holder)
            return false
        }
        return super.animateRemove(holder)
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is ChatAnswerLoadingViewBinder.ChatAnswerLoadingViewHolder -> {
                // Loading rows fade out and shrink to 95 percent over removeDuration;
                // DefaultRemoveAnimatorListener receives the animation events for this holder.
                val animation = holder.itemView.animate()
                animation.alpha(0f)
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(removeDuration)
                    .setInterpolator(animation.interpolator)
                    .setListener(DefaultRemoveAnimatorListener(holder))
                    .setStartDelay(0)
                    .start()
            }
            is ChatAnswerTextViewLoadingViewBinder.ChatAnswerTextViewLoadingViewHolder -> {
                val animation = holder.itemView.animate()
                animation.alpha(0f)
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(removeDuration)
                    .setInterpolator(animation.interpolator)
                    .setListener(DefaultRemoveAnimatorListener(holder))
                    .setStartDelay(0)
                    .start()
                holder.cancelAnimations()
            }
            is ChatDRPlanningViewBinder.ChatPlanningMessageViewHolder,
            is ChatAnswerClarifyCardViewBinder.ChatAnswerClarifyCardViewHolder -> {
                // Planning and first-version clarify rows only fade, in 150ms instead of
                // removeDuration, with no slide or scale.
                val animation = holder.itemView.animate()
                animation.alpha(0f)
                    .setDuration(150)
                    .setInterpolator(
                        animation.interpolator
                    )
                    .setListener(DefaultRemoveAnimatorListener(holder))
                    .setStartDelay(0)
                    .start()
            }
            is LoadingViewBinder.LoadingViewHolder -> {
                // Starting and finishing are dispatched back to back, so RecyclerView treats the
                // removal as complete with no animation at all.
                XHSLog.infoAppLog(TAG, "LoadingViewBinder 移除：直接完成，不执行动画")
                dispatchRemoveStarting(holder)
                dispatchRemoveFinished(holder)
                holder.cancelAnimation()
            }
            is DetailLoadingViewBinder.DetailLoadingViewHolder -> {
                XHSLog.infoAppLog(TAG, "DetailLoadingViewBinder 移除：直接完成，不执行动画")
                dispatchRemoveStarting(holder)
                dispatchRemoveFinished(holder)
                holder.startAnimation()
            }
            else -> {
                // Default removal slides the row down by its own height while fading it, after a
                // delay that getRemoveDelay chooses for this holder.
                val animation = holder.itemView.animate()
                animation.translationY(holder.itemView.height.toFloat())
                    .alpha(0f)
                    .setDuration(removeDuration)
                    .setInterpolator(animation.interpolator)
                    .setListener(DefaultRemoveAnimatorListener(holder))
                    .setStartDelay(getRemoveDelay(holder))
                    .start()
            }
        }

    }

    companion object {
        private const val TAG = "MessageItemAnimator"
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // Move animations are never run: the row is reported finished at once and jumps to its new
        // position.
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // true marks the outgoing holder and false the incoming one; reporting both finished at
        // once replaces any crossfade with an instant swap.
        dispatchChangeFinished(oldHolder, true)
        dispatchChangeFinished(newHolder, false)
        return false
    }
}
