/*
 * Scroll helpers for a RecyclerView. scrollToBottom jumps to the last item of a
 * LinearLayoutManager and checks again in a posted frame. verticalSmoothScrollToPositionWithOffset
 * animates to a position with an extra offset and an optional duration cap. Every function first
 * asks the patch proxy, keyed by this file's facade class, and returns early if it handles the
 * call.
 */
package com.qualenex.diandian.nordador.util

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

// 本文件的门面类，热修复代理按此类查找补丁
private val extensionFileClass: Class<*> =
    Class.forName("com.qualenex.diandian.nordador.util.RecyclerViewExtensionKt")

internal fun RecyclerView.scrollToBottom() {
    if(PatchProxy.proxyVoid1Para(
            this,
            null,
            extensionFileClass,
            90466
        )
    ) {
        return
    }
    // Stopping any running fling or smooth scroll first keeps it from overriding the jump.
    stopScroll()
    // Layout managers that are not linear are ignored silently.
    val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return
    val last = linearLayoutManager.findViewByPosition(linearLayoutManager.itemCount - 1)
    // Uses the last item's decorated height when that item is laid out. Otherwise it falls back to
    // the whole scroll range.
    val y = last?.let(linearLayoutManager::getDecoratedMeasuredHeight) ?: computeVerticalScrollRange()
    // A negative offset of y asks for the last item's top to sit y pixels above the list's top
    // edge, aiming past the item so the list settles at its end.
    linearLayoutManager.scrollToPositionWithOffset(linearLayoutManager.itemCount-1, -y)
    // Posted so the check runs after the jump has been laid out.
    post {
        scrollToBottomIfNotAtEnd(linearLayoutManager, this)
    }
}

private fun scrollToBottomIfNotAtEnd(manager: LinearLayoutManager, recyclerView: RecyclerView) {
    if(PatchProxy.proxyVoid2Para(
            manager,
            recyclerView,
            null,
            extensionFileClass,
            90468
        )
    ) {
        return
    }
    // Only when the last item is still not fully visible does it scroll by the whole range, which
    // the layout manager limits to the end of the content.
    if (manager.findLastCompletelyVisibleItemPosition() != manager.itemCount - 1) {
        recyclerView.scrollBy(0, recyclerView.computeVerticalScrollRange())
    }
}

internal fun RecyclerView.verticalSmoothScrollToPositionWithOffset(
    position: Int,
    offset: Int,
    maxDuration: Int? = null
) {
    if(PatchProxy.proxyVoid4Para(
            this,
            position,
            offset,
            maxDuration,
            null,
            extensionFileClass,
            90463
        )
    ) {
        return
    }
    // Without a layout manager there is nothing to scroll.
    val lm = this.layoutManager ?: return

    val smoothScroller = object : LinearSmoothScroller(this.context) {

        override fun onTargetFound(
            targetView: View, state: RecyclerView.State, action: Action
        ) {
            if(PatchProxy.proxyVoid3Para(
                    targetView,
                    state,
                    action,
                    this,
                    javaClass,
                    90452
                )
            ) {
                return
            }
            // Negating the SNAP_TO_START delta gives the distance from the target's top to the
            // list's top, and offset shifts the stop point. For example, a target 400 px down with
            // offset -100 scrolls 300 px.
            val dyFromTop = -calculateDyToMakeVisible(
                targetView,
                SNAP_TO_START
            ) + offset

            val time = calculateTimeForDeceleration(dyFromTop).let {
                if (maxDuration != null) minOf(it, maxDuration) else it
            }

            // A zero distance yields zero time, so the action is left unchanged.
            if (time > 0) {
                action.update(0, dyFromTop, time, mDecelerateInterpolator)
            }
        }

        // 额外覆盖这个，目的是控制最大滑动时长
        override fun calculateTimeForScrolling(dx: Int): Int {
            val patchResult = PatchProxy.proxy1Para(
                dx,
                this,
                javaClass,
                90453
            )
            if (patchResult.isSupported) {
                return patchResult.result as Int
            }
            val originalTime = super.calculateTimeForScrolling(dx)
            // Caps the linear scrolling time used while the target is not yet laid out. For
            // example, maxDuration 200 with a computed 350 gives 200, and null keeps the computed
            // time.
            return maxDuration?.let { minOf(it, originalTime) } ?: originalTime
        }
    }

    smoothScroller.targetPosition = position
    lm.startSmoothScroll(smoothScroller)
}
