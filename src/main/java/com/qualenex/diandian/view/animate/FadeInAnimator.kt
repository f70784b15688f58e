package com.qualenex.diandian.view.animate

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the rich-text tab row: an added tab fades in from alpha 0, a removed one fades
 * out.
 */
class FadeInAnimator : BaseItemAnimator() {

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 0f
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        mAddAnimations.add(holder)
        holder.itemView.animate().alpha(1f).setDuration(addDuration).setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchAddStarting(holder)
                }

                override fun onAnimationCancel(animator: Animator) {
                    holder.itemView.alpha = 1f
                }

                override fun onAnimationEnd(animator: Animator) {
                    holder.itemView.alpha = 1f
                    dispatchAddFinished(holder)
                }
            })
            .start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().alpha(0f).setDuration(removeDuration).setStartDelay(getRemoveDelay(holder))
            .setListener(DefaultRemoveAnimatorListener(holder))
            .start()
    }
}
