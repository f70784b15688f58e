/*
 * Runs a two-phase scene: removed rows fade out together, and added rows fade in from zero alpha
 * only after the last removal has ended. animateAdd and animateRemove queue holders, and
 * runPendingAnimations starts the fade-out. Each fade-out end checks whether all removals are done
 * and, if so, calls runFadeIn, which fires onCardFadeOutFinished once and then fades in the
 * additions. Pending and running collections for both kinds drive isRunning, and
 * dispatchFinishedIfIdle reports completion once they are all empty; moves and changes finish at
 * once.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator.scene

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageItemAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageSceneAnimator

internal class GsbVoteResolveSceneAnimator(
    outer: DotsMessageItemAnimator,
    private val cardMessageId: String,
    private val suggestMessageIds: List<String>,
    private val onCardFadeOutFinished: () -> Unit
) : DotsMessageSceneAnimator(outer) {

    /**
     * Pending lists hold holders until their phase starts; the running sets hold holders whose
     * fade is in progress, and endAnimation uses them to find fades to cancel.
     */
    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    private val pendingAdditions = mutableListOf<RecyclerView.ViewHolder>()
    private val runningRemovals = mutableSetOf<RecyclerView.ViewHolder>()
    private val runningAdditions = mutableSetOf<RecyclerView.ViewHolder>()

    /**
     * Makes onCardFadeOutFinished fire at most once per scene, even if runFadeIn is reached again.
     */
    private var cardFadeOutNotified = false
    private var finished = false

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // If a holder is queued again while still fading, its old fade is stopped and it leaves
        // the running set first.
        cancelRunningAnimations(holder)
        // Hidden at once, so the new row stays invisible through the fade-out phase; runFadeIn
        // brings it back to 1.
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        cancelRunningAnimations(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        itemAnimator.dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        itemAnimator.dispatchChangeFinished(oldHolder, true)
        if (oldHolder != newHolder) {
            itemAnimator.dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        runFadeOut()
    }

    /**
     * A queued holder is restored and reported finished directly, because no listener exists yet
     * to report it; a running one only has its fade cancelled and its view restored.
     */
    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        if (pendingRemovals.remove(holder)) {
            resetHolderState(holder)
            itemAnimator.dispatchRemoveFinished(holder)
        }

        if (pendingAdditions.remove(holder)) {
            resetHolderState(holder)
            itemAnimator.dispatchAddFinished(holder)
        }

        if (runningRemovals.remove(holder) || runningAdditions.remove(holder)) {
            holder.itemView.animate().cancel()
            resetHolderState(holder)
        }

        dispatchFinishedIfIdle()
    }

    /**
     * Every holder is reset to alpha 1 and translationY 0, so rows hidden for a fade-in that never
     * ran do not stay invisible.
     */
    override fun endAnimations() {
        pendingRemovals.toList().forEach { holder ->
            resetHolderState(holder)
            itemAnimator.dispatchRemoveFinished(holder)
        }
        pendingRemovals.clear()

        pendingAdditions.toList().forEach { holder ->
            resetHolderState(holder)
            itemAnimator.dispatchAddFinished(holder)
        }
        pendingAdditions.clear()

        runningRemovals.toList().forEach { holder ->
            holder.itemView.animate().cancel()
            resetHolderState(holder)
        }
        runningRemovals.clear()

        runningAdditions.toList().forEach { holder ->
            holder.itemView.animate().cancel()
            resetHolderState(holder)
        }
        runningAdditions.clear()

        dispatchFinishedIfIdle()
    }

    override fun isRunning(): Boolean {
        return pendingRemovals.isNotEmpty()
            || pendingAdditions.isNotEmpty()
            || runningRemovals.isNotEmpty()
            || runningAdditions.isNotEmpty()
    }

    private fun runFadeOut() {
        // Takes a snapshot and then clears the list, so holders queued later wait for the next
        // pass instead of being started twice.
        val removals = pendingRemovals.toList()
        pendingRemovals.clear()

        // No removals, new or still running, means the fade-in runs now, so the card callback
        // still fires. Running removals start the fade-in themselves when they end.
        if (removals.isEmpty()) {
            if (runningRemovals.isEmpty()) {
                runFadeIn()
            }
            return
        }

        // Every queued removal starts in this pass, so the rows fade out in parallel rather than
        // one after another.
        removals.forEach { holder ->
            runningRemovals.add(holder)
            holder.itemView.animate()
                .alpha(0f)
                .setDuration(GSB_VOTE_FADE_OUT_DURATION_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        itemAnimator.dispatchRemoveStarting(holder)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        holder.itemView.animate().setListener(null)
                        resetHolderState(holder)
                        itemAnimator.dispatchRemoveFinished(holder)
                        runningRemovals.remove(holder)

                        // Additions fade in only once every removal has faded out.
                        if (pendingRemovals.isEmpty() && runningRemovals.isEmpty()) {
                            runFadeIn()
                        }
                    }
                })
                .start()
        }
    }

    private fun runFadeIn() {
        // Runs before the additions are checked, so the card callback fires at the boundary
        // between the phases even when no row is added.
        notifyCardFadeOutFinished()

        val additions = pendingAdditions.toList()
        pendingAdditions.clear()

        // With no additions, the scene may finish now, unless isRunning still sees queued or
        // running holders.
        if (additions.isEmpty()) {
            dispatchFinishedIfIdle()
            return
        }

        additions.forEach { holder ->
            runningAdditions.add(holder)
            holder.itemView.animate()
                .alpha(1f)
                .setDuration(GSB_VOTE_FADE_IN_DURATION_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        itemAnimator.dispatchAddStarting(holder)
                    }

                    // Restores the view for reuse and drops the holder from runningAdditions
                    // before the idle check, so the last fade-in to end is the one that finishes
                    // the scene.
                    override fun onAnimationEnd(animation: Animator) {
                        holder.itemView.animate().setListener(null)
                        resetHolderState(holder)
                        itemAnimator.dispatchAddFinished(holder)
                        runningAdditions.remove(holder)
                        dispatchFinishedIfIdle()
                    }
                })
                .start()
        }
    }

    private fun notifyCardFadeOutFinished() {
        if (cardFadeOutNotified) {
            return
        }
        cardFadeOutNotified = true
        onCardFadeOutFinished()
    }

    private fun cancelRunningAnimations(holder: RecyclerView.ViewHolder) {
        if (runningRemovals.remove(holder) || runningAdditions.remove(holder)) {
            holder.itemView.animate().cancel()
        }
    }

    /**
     * Resets translationY as well as alpha, so a view reused for another row starts with no
     * leftover offset or transparency.
     */
    private fun resetHolderState(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
    }

    private fun dispatchFinishedIfIdle() {
        if (finished || isRunning()) {
            return
        }
        finished = true
        notifyFinished()
        deactivate()
        itemAnimator.dispatchAnimationsFinished()
    }
}

/**
 * The two phases run one after the other, so a scene with both removals and additions lasts about
 * 250 + 400 = 650 ms.
 */
private const val GSB_VOTE_FADE_OUT_DURATION_MS = 250L
private const val GSB_VOTE_FADE_IN_DURATION_MS = 400L
