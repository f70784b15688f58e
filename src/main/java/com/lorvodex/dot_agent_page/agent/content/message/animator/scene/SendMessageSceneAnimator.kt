/*
 * Animates a sent message in two phases: rows being removed fade out first, and only after every
 * removal has ended do added rows fade in. The animate calls only queue holders in pending lists.
 * runPendingAnimations starts the fade-out, which moves holders into running sets. Each fade-out
 * that ends checks whether the fade-in may begin. Moves and changes are not animated and are
 * reported finished at once. Once all four collections are empty, dispatchIfIdle closes the scene.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator.scene

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageItemAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageSceneAnimator

/**
 * 用户消息动画：退场 -> 入场。
 */
internal class SendMessageSceneAnimator(
    outer: DotsMessageItemAnimator,
    private val msgId: String,
) : DotsMessageSceneAnimator(outer) {

    /**
     * Queued holders that have not started; runFadeOut and runFadeIn copy and clear these lists
     * when their animations begin.
     */
    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    private val pendingAdditions = mutableListOf<RecyclerView.ViewHolder>()

    /**
     * Holders whose fade is in progress; isRunning stays true while any of the four collections is
     * non-empty.
     */
    private val removeAnimations = mutableSetOf<RecyclerView.ViewHolder>()
    private val addAnimations = mutableSetOf<RecyclerView.ViewHolder>()

    /**
     * Only queues the holder; returning true makes RecyclerView later call runPendingAnimations,
     * which starts the fade.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        cancelAnimation(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        cancelAnimation(holder)
        // Hidden up front so the new row stays invisible while removals fade out; runFadeIn later
        // brings alpha to 1.
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int, fromY: Int, toX: Int, toY: Int
    ): Boolean {
        // Position changes are not animated: the move is reported finished immediately, and false
        // tells RecyclerView nothing is pending for it.
        itemAnimator.dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int
    ): Boolean {
        // Both sides of a change finish at once; the new holder is dispatched only when distinct,
        // so one holder is never finished twice.
        itemAnimator.dispatchChangeFinished(oldHolder, true)
        if (oldHolder != newHolder) {
            itemAnimator.dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        // Jumps the holder to its end state in whichever stage it sits, restoring the view and
        // reporting the matching finish.
        if (pendingRemovals.remove(holder)) {
            resetHolder(holder)
            itemAnimator.dispatchRemoveFinished(holder)
        }
        if (pendingAdditions.remove(holder)) {
            resetHolder(holder)
            itemAnimator.dispatchAddFinished(holder)
        }
        if (removeAnimations.remove(holder)) {
            // The listener is cleared before cancel so the ending callback cannot dispatch the
            // finish a second time or start the fade-in itself.
            holder.itemView.animate().setListener(null)
            holder.itemView.animate().cancel()
            resetHolder(holder)
            itemAnimator.dispatchRemoveFinished(holder)
            // With no additions left, the dispatchIfIdle below finishes the scene once.
            if (pendingAdditions.isNotEmpty()) startFadeInIfReady()
        }
        if (addAnimations.remove(holder)) {
            holder.itemView.animate().setListener(null)
            holder.itemView.animate().cancel()
            resetHolder(holder)
            itemAnimator.dispatchAddFinished(holder)
        }
        dispatchIfIdle()
    }

    override fun endAnimations() {
        // Iterating a copy keeps each loop valid if a dispatched callback changes the collection.
        pendingRemovals.toList().forEach {
            resetHolder(it)
            itemAnimator.dispatchRemoveFinished(it)
        }
        pendingRemovals.clear()

        pendingAdditions.toList().forEach {
            resetHolder(it)
            itemAnimator.dispatchAddFinished(it)
        }
        pendingAdditions.clear()

        removeAnimations.toList().forEach {
            it.itemView.animate().setListener(null)
            it.itemView.animate().cancel()
            resetHolder(it)
            itemAnimator.dispatchRemoveFinished(it)
        }
        removeAnimations.clear()

        addAnimations.toList().forEach {
            it.itemView.animate().setListener(null)
            it.itemView.animate().cancel()
            resetHolder(it)
            itemAnimator.dispatchAddFinished(it)
        }
        addAnimations.clear()

        dispatchIfIdle()
    }

    override fun isRunning(): Boolean {
        return pendingRemovals.isNotEmpty() ||
                pendingAdditions.isNotEmpty() ||
                removeAnimations.isNotEmpty() ||
                addAnimations.isNotEmpty()
    }

    override fun runPendingAnimations() {
        // With nothing queued the scene ends at once; otherwise removals go first, and runFadeOut
        // falls through to runFadeIn when there are none.
        if (pendingRemovals.isEmpty() && pendingAdditions.isEmpty()) {
            dispatchIfIdle()
            return
        }
        runFadeOut()
    }

    private fun cancelAnimation(holder: RecyclerView.ViewHolder) {
        // Stops a fade still running for a holder that is being queued again, so it sits in only
        // one stage.
        if (removeAnimations.remove(holder) || addAnimations.remove(holder)) {
            holder.itemView.animate().cancel()
        }
    }

    private fun runFadeOut() {
        if (pendingRemovals.isEmpty()) {
            runFadeIn()
            return
        }
        // Copy then clear, so the pending list holds only holders that have not yet started.
        val list = ArrayList(pendingRemovals)
        pendingRemovals.clear()
        for (holder in list) {
            removeAnimations.add(holder)
            holder.itemView.animate()
                .alpha(0f)
                .setDuration(DEFAULT_REMOVE_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        itemAnimator.dispatchRemoveStarting(holder)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        holder.itemView.animate().setListener(null)
                        // Opacity is restored because a removed view can be recycled for another
                        // row.
                        holder.itemView.alpha = 1f
                        itemAnimator.dispatchRemoveFinished(holder)
                        removeAnimations.remove(holder)
                        // Example: with two removals, the first end leaves one in removeAnimations
                        // and nothing starts; the second empties it and the fade-in begins.
                        startFadeInIfReady()
                    }
                })
                .start()
        }
    }

    private fun runFadeIn() {
        if (pendingAdditions.isEmpty()) {
            dispatchIfIdle()
            return
        }
        // Same pattern as the fade-out: queued additions become running animations.
        val list = ArrayList(pendingAdditions)
        pendingAdditions.clear()
        for (holder in list) {
            addAnimations.add(holder)
            holder.itemView.animate()
                .alpha(1f)
                .setDuration(DEFAULT_ADD_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        itemAnimator.dispatchAddStarting(holder)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        holder.itemView.animate().setListener(null)
                        holder.itemView.alpha = 1f
                        itemAnimator.dispatchAddFinished(holder)
                        addAnimations.remove(holder)
                        // The last addition to end leaves every collection empty, so this call
                        // closes the scene.
                        dispatchIfIdle()
                    }
                })
                .start()
        }
    }

    private fun startFadeInIfReady() {
        // The fade-in waits until no removal is still queued or running.
        if (pendingRemovals.isEmpty() && removeAnimations.isEmpty()) {
            runFadeIn()
        }
    }

    private fun dispatchIfIdle() {
        // Order on finish: notify listeners, deactivate this scene, then tell the outer item
        // animator all animations are done.
        if (!isRunning()) {
            notifyFinished()
            deactivate()
            itemAnimator.dispatchAnimationsFinished()
        }
    }

    private fun resetHolder(holder: RecyclerView.ViewHolder) {
        // Puts the view back at rest: fully opaque with no vertical offset.
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
    }

    companion object {
        /**
         * In milliseconds: a send with both phases takes about 150 + 200 = 350 ms.
         */
        private const val DEFAULT_REMOVE_DURATION = 150L
        private const val DEFAULT_ADD_DURATION = 200L
    }
}
