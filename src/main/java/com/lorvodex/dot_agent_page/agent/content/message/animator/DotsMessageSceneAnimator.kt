/*
 * Base class for one animation scene that DotsMessageItemAnimator forwards its calls to.
 * Subclasses implement RecyclerView's add, change, move and remove contract. notifyFinished and
 * deactivate both route back through the owning itemAnimator.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

/**
 * itemAnimator is the owner that forwards calls here and receives finish and deactivate signals.
 */
internal abstract class DotsMessageSceneAnimator(
    val itemAnimator: DotsMessageItemAnimator,
) {

    abstract fun runPendingAnimations()

    abstract fun animateAdd(holder: RecyclerView.ViewHolder): Boolean

    abstract fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int,
    ): Boolean

    abstract fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int,
    ): Boolean

    abstract fun animateRemove(holder: RecyclerView.ViewHolder): Boolean

    abstract fun endAnimation(holder: RecyclerView.ViewHolder)

    abstract fun endAnimations()

    abstract fun isRunning(): Boolean

    /**
     * Reports completion to the owner's sceneListener. The scene stays active until deactivate is
     * called.
     */
    fun notifyFinished() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsMessageSceneAnimator::class.java,
                78770,
            )
        ) {
            return
        }
        itemAnimator.notifySceneListener(this)
    }

    /**
     * Has no effect if another scene has already replaced this one.
     */
    fun deactivate() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsMessageSceneAnimator::class.java,
                78772,
            )
        ) {
            return
        }
        itemAnimator.deactivateScene(this)
    }
}
