/*
 * Plays a one-time entrance animation on a view bound to a chat element: bind slides it up from a
 * downward offset, and bindReveal uncovers it top to bottom while fading it in. Both entry points
 * first call validateAndClaim, which gets the element's key from the controller, asks for
 * permission to animate, and resets any earlier animation. The fields animatedKey and animatedView
 * hold the current claim. Every deferred step (pre-draw listener, posted frame callback, update
 * listener) rechecks them, so rebinding to another element or view drops the stale animation and
 * restores the view. reset and release cancel pending work and return the last view to
 * translationY 0, no clip and alpha 1.
 */
package com.lorvodex.dots.element.binder.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.OneShotPreDrawListener
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.stream.DotsTypewriterPresentationController

class DotsTypewriterBlockEntranceAnimator {
    /**
     * Key of the element whose entrance is currently claimed; each deferred callback compares its
     * own captured key against it to detect a rebind.
     */
    private var animatedKey: String? = null
    private var animatedView: View? = null
    /**
     * Kept so reset can remove the listener before it fires on the next pre-draw.
     */
    private var pendingPreDraw: OneShotPreDrawListener? = null
    /**
     * Only bindReveal sets this; bind uses the view's own property animator, which resetView
     * cancels.
     */
    private var revealAnimator: ValueAnimator? = null

    fun bind(
        controller: DotsTypewriterPresentationController?,
        element: ChatAgentElement,
        animatedView: View?,
    ) {
        val animationKey = validateAndClaim(controller, element, animatedView) ?: return
        this.animatedKey = animationKey
        val targetView = animatedView ?: return
        // The offset has not been applied yet, so the view just stays in its final place.
        if (!areAnimatorsEnabled(targetView)) return
        this.animatedView = targetView
        // Converts dp to pixels, e.g. 20dp at density 2.75 gives 55px below the resting position.
        val entranceOffset = ENTRANCE_OFFSET_DP * targetView.resources.displayMetrics.density
        // Applied before the first draw so the view is never seen at its final place before
        // sliding.
        targetView.translationY = entranceOffset
        pendingPreDraw =
            OneShotPreDrawListener.add(targetView) {
                pendingPreDraw = null
                // Waits one more animation frame after the pre-draw, so the claim may have
                // changed; the checks below catch that.
                targetView.postOnAnimation {
                    if (
                        animatedKey != animationKey ||
                            this.animatedView !== targetView ||
                            !targetView.isAttachedToWindow ||
                            targetView.visibility != View.VISIBLE
                    ) {
                        resetView(targetView)
                        return@postOnAnimation
                    }
                    targetView
                        .animate()
                        .translationY(0f)
                        .setDuration(ENTRANCE_DURATION_MS)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            // Clears the claim only if it is still this one; a newer bind may
                            // already own the field.
                            if (animatedKey == animationKey && this.animatedView === targetView) {
                                this.animatedView = null
                            }
                        }
                        .start()
                }
            }
    }

    /**
     * Block-level reveal entrance: a ValueAnimator drives clipBounds.bottom from 0 to the view's
     * measured height while alpha follows the animation fraction. Any failed check resets the view
     * to its static final state.
     */
    fun bindReveal(
        controller: DotsTypewriterPresentationController?,
        element: ChatAgentElement,
        animatedView: View?,
    ) {
        val animationKey = validateAndClaim(controller, element, animatedView) ?: return
        val targetView = animatedView ?: return
        animatedKey = animationKey
        // Unlike bind, this also restores the view to its final state in case an earlier animation
        // left it changed.
        if (!areAnimatorsEnabled(targetView)) {
            resetView(targetView)
            return
        }
        this.animatedView = targetView
        pendingPreDraw =
            OneShotPreDrawListener.add(targetView) {
                pendingPreDraw = null
                // Size is read here because layout has run by pre-draw time.
                val width = targetView.width
                val height = targetView.height
                // A zero width or height leaves nothing to reveal, so the view is shown as is.
                if (
                    animatedKey != animationKey ||
                        this.animatedView !== targetView ||
                        !targetView.isAttachedToWindow ||
                        targetView.visibility != View.VISIBLE ||
                        width <= 0 ||
                        height <= 0
                ) {
                    resetView(targetView)
                    return@add
                }
                // Hidden before this frame draws: the empty clip has height 0.
                targetView.alpha = 0f
                targetView.clipBounds = Rect(0, 0, width, 0)
                targetView.postOnAnimation {
                    if (
                        animatedKey != animationKey ||
                            this.animatedView !== targetView ||
                            !targetView.isAttachedToWindow ||
                            targetView.visibility != View.VISIBLE
                    ) {
                        resetView(targetView)
                        return@postOnAnimation
                    }
                    val animator =
                        ValueAnimator.ofInt(0, height).apply {
                            duration = ENTRANCE_DURATION_MS
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { animation ->
                                if (
                                    animatedKey != animationKey ||
                                        this@DotsTypewriterBlockEntranceAnimator.animatedView !== targetView ||
                                        !targetView.isAttachedToWindow ||
                                        targetView.visibility != View.VISIBLE
                                ) {
                                    // Cancelling still calls onAnimationEnd, which clears the clip
                                    // and sets alpha to 1.
                                    animation.cancel()
                                    return@addUpdateListener
                                }
                                val bottom = animation.animatedValue as Int
                                // Reads the width on each frame instead of the captured width.
                                targetView.clipBounds = Rect(0, 0, targetView.width, bottom)
                                targetView.alpha = animation.animatedFraction
                            }
                            addListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        targetView.clipBounds = null
                                        targetView.alpha = 1f
                                        // Identity check so that ending a stale animator does not
                                        // clear a newer one.
                                        if (revealAnimator === animation) {
                                            revealAnimator = null
                                        }
                                        if (animatedKey == animationKey && this@DotsTypewriterBlockEntranceAnimator.animatedView === targetView) {
                                            this@DotsTypewriterBlockEntranceAnimator.animatedView = null
                                        }
                                    }
                                },
                            )
                        }
                    revealAnimator = animator
                    animator.start()
                }
            }
    }

    fun release() {
        reset()
    }

    private fun validateAndClaim(
        controller: DotsTypewriterPresentationController?,
        element: ChatAgentElement,
        animatedView: View?,
    ): String? {
        val animationKey = controller?.getKeyOf(element)
        // With no controller, an active isDrainAll, or no key, any running animation is dropped
        // and the view is restored.
        if (controller == null || controller.isDrainAll || animationKey == null) {
            reset()
            return null
        }
        // A rebind of the same key keeps its running animation; a different key resets it.
        if (animatedView?.visibility != View.VISIBLE) {
            if (animationKey != animatedKey) reset()
            return null
        }
        // A refused claim is treated like the invisible case above.
        if (!controller.claimBlockEntrance(element)) {
            if (animationKey != animatedKey) reset()
            return null
        }
        // Clears the previous claim; the caller then stores the returned key.
        reset()
        return animationKey
    }

    private fun areAnimatorsEnabled(animatedView: View): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ValueAnimator.areAnimatorsEnabled()
        } else {
            // Before API 26, a global animator duration scale of 0 means animations are off; it
            // defaults to 1 if unset.
            @Suppress("DEPRECATION")
            Settings.Global.getFloat(
                animatedView.context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) > 0f
        }

    private fun reset() {
        pendingPreDraw?.removeListener()
        pendingPreDraw = null
        // Listeners are removed before cancel so onAnimationEnd does not touch the fields being
        // cleared here.
        revealAnimator?.removeAllListeners()
        revealAnimator?.cancel()
        revealAnimator = null
        val previousView = animatedView
        animatedKey = null
        animatedView = null
        // The previous view is restored only after the claim fields are cleared.
        previousView?.let(::resetView)
    }

    private fun resetView(view: View) {
        // Drops any pending end action, then stops the slide started by bind.
        view.animate().withEndAction(null).cancel()
        view.translationY = 0f
        view.clipBounds = null
        view.alpha = 1f
    }

    companion object {
        private const val ENTRANCE_DURATION_MS = 300L
        private const val ENTRANCE_OFFSET_DP = 20f
    }
}
