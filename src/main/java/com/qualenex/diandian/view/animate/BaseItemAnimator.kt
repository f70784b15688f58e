package com.qualenex.diandian.view.animate

import android.animation.Animator
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Item animator that queues adds and removes and runs them in runPendingAnimations: removes first,
 * then adds once the removes had their removeDuration. Subclasses give the start state of an add
 * (preAnimateAddImpl) and the add and remove animations themselves (animateAddImpl,
 * animateRemoveImpl); moves and changes are finished without animating.
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {

    private val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val delayedAdditions = ArrayList<RecyclerView.ViewHolder>()

    /** Adds whose animation runs; a subclass adds its holder when it starts one. */
    protected val mAddAnimations = ArrayList<RecyclerView.ViewHolder>()

    /** Removes handed to animateRemoveImpl and not finished yet. */
    protected val mRemoveAnimations = ArrayList<RecyclerView.ViewHolder>()

    protected open fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {}

    protected abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    protected abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /** Removes further down start later, a quarter of removeDuration per position. */
    protected fun getRemoveDelay(holder: RecyclerView.ViewHolder): Long {
        return Math.abs(holder.oldPosition * removeDuration / 4)
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        preAnimateAddImpl(holder)
        pendingAdditions.add(holder)
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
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
        dispatchChangeFinished(oldHolder, true)
        if (newHolder !== oldHolder) {
            dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        val removals = ArrayList(pendingRemovals)
        pendingRemovals.clear()
        for (holder in removals) {
            mRemoveAnimations.add(holder)
            animateRemoveImpl(holder)
        }
        if (pendingAdditions.isEmpty()) {
            return
        }
        val additions = ArrayList(pendingAdditions)
        pendingAdditions.clear()
        delayedAdditions.addAll(additions)
        val adder = Runnable {
            for (holder in additions) {
                if (delayedAdditions.remove(holder)) {
                    animateAddImpl(holder)
                }
            }
        }
        if (removals.isEmpty()) {
            adder.run()
        } else {
            ViewCompat.postOnAnimationDelayed(additions[0].itemView, adder, removeDuration)
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item) || delayedAdditions.remove(item)) {
            clear(item.itemView)
            dispatchAddFinished(item)
        }
        dispatchFinishedWhenDone()
    }

    override fun endAnimations() {
        for (holder in ArrayList(pendingRemovals)) {
            pendingRemovals.remove(holder)
            dispatchRemoveFinished(holder)
        }
        for (holder in ArrayList(pendingAdditions) + ArrayList(delayedAdditions)) {
            pendingAdditions.remove(holder)
            delayedAdditions.remove(holder)
            clear(holder.itemView)
            dispatchAddFinished(holder)
        }
        for (holder in ArrayList(mRemoveAnimations) + ArrayList(mAddAnimations)) {
            holder.itemView.animate().cancel()
        }
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        return pendingRemovals.isNotEmpty() || pendingAdditions.isNotEmpty() ||
            delayedAdditions.isNotEmpty() || mAddAnimations.isNotEmpty() || mRemoveAnimations.isNotEmpty()
    }

    override fun onAddFinished(item: RecyclerView.ViewHolder) {
        mAddAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
        mRemoveAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    private fun clear(view: View) {
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
    }

    /** Empty Animator listener for the animations of the subclasses. */
    open class AnimatorListenerAdapter : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /** Reports a remove started and finished and puts the view back to rest for reuse. */
    open inner class DefaultRemoveAnimatorListener(private val holder: RecyclerView.ViewHolder) :
        AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            dispatchRemoveStarting(holder)
        }

        override fun onAnimationCancel(animator: Animator) {
            clear(holder.itemView)
        }

        override fun onAnimationEnd(animator: Animator) {
            clear(holder.itemView)
            dispatchRemoveFinished(holder)
        }
    }
}
