/*
 * Routes every RecyclerView item animation through a single pluggable scene. Each animate, end,
 * run and isRunning call is forwarded to activeScene. With no scene, the item is reported finished
 * at once and false is returned, so RecyclerView schedules nothing. activateScene ends the
 * previous scene before replacing it. deactivateScene clears the field only for the scene that is
 * still active. Scenes report completion back through notifySceneListener to sceneListener.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy

internal class DotsMessageItemAnimator : SimpleItemAnimator() {

    companion object {
        private const val TAG = "DotsMessageItemAnimator"
    }

    /**
     * Volatile so a scene swap made on one thread is visible to reads on another; null means no
     * animation runs.
     */
    @Volatile
    private var activeScene: DotsMessageSceneAnimator? = null
    var sceneListener: DotsMessageSceneAnimationListener? = null

    init {
        // With change animations off, SimpleItemAnimator reuses the same holder for updates, so
        // animateChange often receives identical old and new holders.
        supportsChangeAnimations = false
    }

    fun activateScene(scene: DotsMessageSceneAnimator) {
        if (PatchProxy.proxyVoid1Para(
                scene,
                this,
                DotsMessageItemAnimator::class.java,
                78740,
            )
        ) {
            return
        }
        // The old scene's animations are ended first, so its views are not left mid-animation when
        // a new scene takes over.
        val previousScene = activeScene
        if (previousScene != null) {
            log.d(
                TAG,
                "activateScene: terminating previous scene=${previousScene::class.java.simpleName}",
            )
            previousScene.endAnimations()
        }
        activeScene = scene
        log.d(TAG, "activateScene: activated=${scene::class.java.simpleName}")
    }

    fun deactivateScene(scene: DotsMessageSceneAnimator) {
        if (PatchProxy.proxyVoid1Para(
                scene,
                this,
                DotsMessageItemAnimator::class.java,
                78743,
            )
        ) {
            return
        }
        // Compared by identity, so a stale scene deactivating itself late cannot remove a newer
        // one.
        if (activeScene === scene) {
            activeScene = null
            log.d(TAG, "deactivateScene: cleared scene=${scene::class.java.simpleName}")
        }
    }

    /**
     * Ends the active scene's animations only when the predicate accepts it; it does nothing with
     * no scene.
     */
    fun endSceneIf(predicate: (DotsMessageSceneAnimator) -> kotlin.Boolean) {
        if (PatchProxy.proxyVoid1Para(
                predicate,
                this,
                DotsMessageItemAnimator::class.java,
                78759,
            )
        ) {
            return
        }
        activeScene?.takeIf(predicate)?.endAnimations()
    }

    fun notifySceneListener(scene: DotsMessageSceneAnimator) {
        if (PatchProxy.proxyVoid1Para(
                scene,
                this,
                DotsMessageItemAnimator::class.java,
                78745,
            )
        ) {
            return
        }
        sceneListener?.onSceneFinished(scene)
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): kotlin.Boolean {
        val result = PatchProxy.proxy1Para(
            holder,
            this,
            DotsMessageItemAnimator::class.java,
            78748,
        )
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        // Without a scene, dispatching the finish right away keeps RecyclerView's bookkeeping
        // consistent, and false means there is nothing to run.
        return activeScene?.animateAdd(holder) ?: run {
            dispatchAddFinished(holder)
            false
        }
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int,
    ): kotlin.Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop),
            this,
            DotsMessageItemAnimator::class.java,
            78753,
        )
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        return activeScene?.let { activeScene ->
            activeScene.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop)
        }
            ?: run {
                // The old holder is dispatched as the old item. The new one is dispatched only
                // when it is a different object, so a reused holder is not finished twice.
                dispatchChangeFinished(oldHolder, true)
                if (oldHolder !== newHolder) {
                    dispatchChangeFinished(newHolder, false)
                }
                false
            }
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int,
    ): kotlin.Boolean {
        val result = PatchProxy.proxy5Para(
            holder,
            fromX,
            fromY,
            toX,
            toY,
            this,
            DotsMessageItemAnimator::class.java,
            78750,
        )
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        return activeScene?.animateMove(holder, fromX, fromY, toX, toY)
            ?: run {
                dispatchMoveFinished(holder)
                false
            }
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): kotlin.Boolean {
        val result = PatchProxy.proxy1Para(
            holder,
            this,
            DotsMessageItemAnimator::class.java,
            78746,
        )
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        return activeScene?.animateRemove(holder) ?: run {
            dispatchRemoveFinished(holder)
            false
        }
    }

    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid1Para(
                holder,
                this,
                DotsMessageItemAnimator::class.java,
                78756,
            )
        ) {
            return
        }
        activeScene?.endAnimation(holder)
    }

    override fun endAnimations() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsMessageItemAnimator::class.java,
                78757,
            )
        ) {
            return
        }
        activeScene?.endAnimations()
    }

    override fun isRunning(): kotlin.Boolean {
        val result = PatchProxy.proxy0Para(
            this,
            DotsMessageItemAnimator::class.java,
            78761,
        )
        if (result.isSupported) {
            return result.result as kotlin.Boolean
        }
        // Counts as not running when there is no scene.
        return activeScene?.isRunning() == true
    }

    override fun runPendingAnimations() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsMessageItemAnimator::class.java,
                78755,
            )
        ) {
            return
        }
        activeScene?.runPendingAnimations()
    }

}
