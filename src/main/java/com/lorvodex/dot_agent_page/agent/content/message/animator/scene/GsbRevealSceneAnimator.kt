/*
 * Fades out removed message rows, while every add, move and change is reported finished at once
 * with no animation. Removals are queued by animateRemove and all started by runPendingAnimations.
 * Each stays in runningRemovals until its fade ends, and endAnimation and endAnimations can drain
 * both collections early. Once nothing is queued or running, dispatchFinishedIfIdle reports
 * completion, and the finished flag makes sure it does so only once.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator.scene

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageItemAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageSceneAnimator

internal class GsbRevealSceneAnimator(
    outer: DotsMessageItemAnimator
) : DotsMessageSceneAnimator(outer) {

    /**
     * Holders from animateRemove wait here until runPendingAnimations starts them; returning true
     * from animateRemove is what makes RecyclerView call it.
     */
    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    private val runningRemovals = mutableSetOf<RecyclerView.ViewHolder>()

    /**
     * Set on the first completion, so a later idle check, such as from endAnimations after the
     * last fade has ended, does not dispatch a second time.
     */
    private var finished = false

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        itemAnimator.dispatchAddFinished(holder)
        return false
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.animate().cancel()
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
        // When old and new holder are the same object, it is reported only once, so the same
        // holder is never finished twice.
        itemAnimator.dispatchChangeFinished(oldHolder, true)
        if (oldHolder != newHolder) {
            itemAnimator.dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        // Takes a snapshot and then clears the list, so removals queued while these fades run wait
        // for the next pass instead of being started twice.
        val removals = pendingRemovals.toList()
        pendingRemovals.clear()

        if (removals.isEmpty()) {
            dispatchFinishedIfIdle()
            return
        }

        removals.forEach { holder ->
            runningRemovals.add(holder)
            // All queued rows fade in parallel, so removing three rows takes about 300 ms in total
            // rather than 900.
            holder.itemView.animate()
                .alpha(0f)
                .setDuration(GSB_REVEAL_FADE_DURATION_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        itemAnimator.dispatchRemoveStarting(holder)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Detaches the listener and restores alpha because the view may be reused
                        // for another row. The holder leaves runningRemovals before the idle
                        // check, so the last fade to end is the one that finishes the scene.
                        holder.itemView.animate().setListener(null)
                        holder.itemView.alpha = 1f
                        itemAnimator.dispatchRemoveFinished(holder)
                        runningRemovals.remove(holder)
                        dispatchFinishedIfIdle()
                    }
                })
                .start()
        }
    }

    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        // A removal that never started is reported finished here, since no listener exists to do
        // it.
        if (pendingRemovals.remove(holder)) {
            holder.itemView.alpha = 1f
            itemAnimator.dispatchRemoveFinished(holder)
        }

        if (runningRemovals.remove(holder)) {
            holder.itemView.animate().cancel()
            holder.itemView.alpha = 1f
        }

        dispatchFinishedIfIdle()
    }

    override fun endAnimations() {
        pendingRemovals.toList().forEach { holder ->
            holder.itemView.alpha = 1f
            itemAnimator.dispatchRemoveFinished(holder)
        }
        pendingRemovals.clear()

        runningRemovals.toList().forEach { holder ->
            holder.itemView.animate().cancel()
            holder.itemView.alpha = 1f
        }
        runningRemovals.clear()

        dispatchFinishedIfIdle()
    }

    override fun isRunning(): Boolean {
        return pendingRemovals.isNotEmpty() || runningRemovals.isNotEmpty()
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

private const val GSB_REVEAL_FADE_DURATION_MS = 300L
