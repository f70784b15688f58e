/*
 * Scrolls the message list in response to two dispatched page actions: moving to an AI message,
 * optionally to a paragraph or text anchor inside it, and moving to an input message. Each request
 * is posted to the list's RecyclerView, resolved to an adapter position and, for anchors, to a
 * pixel offset measured inside the message's nested element list, then scrolled instantly or
 * smoothly. A numbered pin brackets every scroll: pinAnchor stops any current scroll and sends a
 * guard-on action, and releasePin sends guard-off later only if no newer pin has replaced it.
 */
package com.lorvodex.dot_agent_page.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.nordador.util.verticalSmoothScrollToPositionWithOffset
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister
import com.lorvodex.dots.util.findMultiTypeAdapter
import com.lorvodex.sharesdk.R

class NordaDorPageAnchorHelper(register: IActivityHelperRegister) : ActivityHelper(register) {

    companion object {}

    /**
     * Stays false until the first anchor jump actually runs inside the guard action; after that,
     * every anchor scroll is smooth.
     */
    private var smoothScroll = false
    /**
     * Only ever incremented, so each pin gets a fresh id and a newer request makes an older pin's
     * release a no-op.
     */
    private var pinSequence: Long = 0L
    private var activePinId: Long? = null

    /**
     * Queried anew through the dispatcher on each access and may be null, so callers null-check
     * every read.
     */
    private val anchorManager: DotsAnchorManager?
        get() = actionDispatcher.queryService<DotsPageActivityAction.QueryAnchorManagerService, DotsAnchorManager>(
            DotsPageActivityAction.QueryAnchorManagerService::class.java,
            DotsPageActivityAction.QueryAnchorManagerService()
        )

    private val msgListRecyclerView: RecyclerView?
        get() = actionDispatcher.queryService<DotsPageActivityAction.QueryMsgListRecyclerViewService, RecyclerView>(
            DotsPageActivityAction.QueryMsgListRecyclerViewService::class.java,
            DotsPageActivityAction.QueryMsgListRecyclerViewService()
        )

    /**
     * Both consumers only post work to the list, so each scroll runs after the current
     * message-queue turn rather than inside the dispatch.
     */
    override fun execute() {
        actionDispatcher.registerConsumerFunction(DotsPageActivityAction.AnchorElementAction::class.java) { action: DotsPageActivityAction.AnchorElementAction ->
            scrollToAnchor(action.cardId, action.elementId)
        }
        actionDispatcher.registerConsumerFunction(DotsPageActivityAction.ScrollToInputMessageAction::class.java) { action: DotsPageActivityAction.ScrollToInputMessageAction ->
            scrollToInputMessage(action.inputMessageId, action.highlight)
        }
    }

    private fun pinAnchor(rv: RecyclerView, pageId: String? = null): Long {
        // The new id becomes the active pin immediately, which invalidates any pin still waiting
        // for its delayed release.
        val pinId = ++pinSequence
        activePinId = pinId
        rv.stopScroll()
        actionDispatcher.sendAction(DotsPageActivityAction.SetAnchorPinGuardAction(true, pageId))
        return pinId
    }

    private fun releasePin(pinId: Long, pageId: String? = null) {
        // A stale id sends nothing, so a superseded request cannot turn the guard off while a
        // newer scroll still holds it.
        if (activePinId != pinId) {
            return
        }
        activePinId = null
        actionDispatcher.sendAction(DotsPageActivityAction.SetAnchorPinGuardAction(false, pageId))
    }

    private fun scrollToAnchor(msgId: String, targetId: String) {
        if (msgId.isEmpty()) return
        val rv = msgListRecyclerView ?: return
        rv.post { handleAnchor(rv, targetId, msgId) }
    }

    private fun scrollToInputMessage(inputMessageId: String, highlight: Boolean) {
        if (inputMessageId.isEmpty()) return
        val rv = msgListRecyclerView ?: return
        rv.post { scrollToMessageById(rv, inputMessageId, highlight) }
    }

    private fun handleAnchor(rv: RecyclerView, targetId: String, msgId: String) {
        val multiTypeAdapter = rv.adapter.findMultiTypeAdapter() ?: return
        // indexOfLast picks the latest AI message when the same id appears more than once.
        val targetMsgPos = multiTypeAdapter.items.indexOfLast { it is DotsAIMessage && it.id == msgId }
        if (targetMsgPos < 0) return
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val pinId = pinAnchor(rv)
        var offset: Int = 0
        var highlightInfo: DotsAnchorManager.LocationInfo? = null
        // With an empty target id the offset stays 0 and the message's top is the scroll target.
        if (targetId.isNotEmpty()) {
            highlightInfo = anchorManager?.findAnchor(msgId, targetId)
            // A registered text anchor takes priority; otherwise the target id is matched against
            // paragraph elements.
            offset = if (highlightInfo != null) {
                computeAnchorOffset(rv, targetMsgPos, highlightInfo)
            } else {
                computeParagraphOffset(rv, targetMsgPos, targetId)
            }
        }
        // Captured now, so a guard action still pending when the first jump flips the field keeps
        // its own mode.
        val forceSmooth = smoothScroll
        val duration = if (forceSmooth) 600 else 0
        // The first anchor jumps directly; later ones scroll smoothly.
        val guardAction: () -> Unit = {
            if (forceSmooth) {
                rv.verticalSmoothScrollToPositionWithOffset(targetMsgPos, offset, duration)
            } else {
                // The offset is negated so the item starts offset pixels above the list's top
                // edge, bringing the point offset pixels into the message to the top.
                lm.scrollToPositionWithOffset(targetMsgPos, -offset)
                smoothScroll = true
            }
        }
        val releaseDelay = if (forceSmooth) 700L else 200L
        // The double post defers the idle check and scroll until after whatever is already queued
        // on the view, plus anything that queues.
        rv.post {
            rv.post {
                executeScrollWhenIdle(
                    rv = rv,
                    pinId = pinId,
                    waitDone = guardAction,
                    releaseDelay = releaseDelay
                )
            }
        }
    }

    private fun scrollToMessageById(rv: RecyclerView, inputMessageId: String, highlight: Boolean) {
        val multiTypeAdapter = rv.adapter.findMultiTypeAdapter() ?: return
        var targetPosition = multiTypeAdapter.items.indexOfFirst { it is DotsMessage && it.id == inputMessageId }
        // Example: items [AI, Input i1, AI replyTo=X] with X not found walk back from 2 to 1, so
        // i1 is used; with [AI replyTo=X] the walk reaches -1 and the reply at 0 is used.
        if (targetPosition < 0) {
            // Fall back to the input message preceding the first reply, or the reply itself.
            targetPosition = multiTypeAdapter.items.indexOfFirst { it is DotsAIMessage && it.replyTo == inputMessageId }
            while (targetPosition >= 0 && multiTypeAdapter.items.getOrNull(targetPosition) !is DotsInputMessage) {
                targetPosition--
            }
            if (targetPosition < 0) {
                targetPosition = multiTypeAdapter.items.indexOfFirst { it is DotsAIMessage && it.replyTo == inputMessageId }
            }
        }
        if (targetPosition < 0) return
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        // The input message id is passed as the page id to both the guard-on and guard-off
        // actions.
        val pinId = pinAnchor(rv, inputMessageId)
        val prevHighlight = highlight
        if (prevHighlight) {
            rv.verticalSmoothScrollToPositionWithOffset(targetPosition, 0, 600)
        } else {
            lm.scrollToPositionWithOffset(targetPosition, 0)
        }
        // The release waits slightly longer than the 600 ms smooth scroll, or a fixed 420 ms after
        // an instant jump.
        rv.postDelayed({ releasePin(pinId, inputMessageId) }, if (prevHighlight) 700L else 420L)
    }

    /**
     * Returns 0 whenever the message or its element list is not currently laid out, so the scroll
     * then lands on the message top.
     */
    private fun computeParagraphOffset(rv: RecyclerView, position: Int, targetId: String): Int {
        if (targetId.isEmpty()) return 0
        val lm = rv.layoutManager as? LinearLayoutManager ?: return 0
        val messageItemView = lm.findViewByPosition(position) ?: return 0
        val elementsRv = messageItemView.findViewById<RecyclerView>(R.id.rvElements) ?: return 0
        val innerLm = elementsRv.layoutManager as? LinearLayoutManager ?: return 0
        val multiTypeAdapter = elementsRv.adapter.findMultiTypeAdapter() ?: return 0
        val targetPosition = multiTypeAdapter.items.indexOfFirst { it is DotsParagraphElement && it.entityId == targetId }
        if (targetPosition < 0) return 0
        var offset = 0
        // Preceding elements without an attached view are skipped and add nothing, so the sum
        // counts only laid-out heights.
        for (i in 0 until targetPosition) {
            val child = innerLm.findViewByPosition(i) ?: continue
            offset += innerLm.getDecoratedMeasuredHeight(child)
        }
        // Adds the element list's top within the message view, since element heights are measured
        // from the element list's own top.
        offset += getOffsetInRecycler(messageItemView, elementsRv)
        return offset
    }

    private fun computeAnchorOffset(
        rv: RecyclerView,
        position: Int,
        info: DotsAnchorManager.LocationInfo
    ): Int {
        // Each fallback returns the anchor's own top, so a missing view or layout still yields a
        // usable, if partial, offset.
        val anchorTextTop = info.anchorTextTop
        val lm = rv.layoutManager as? LinearLayoutManager ?: return anchorTextTop
        val messageItemView = lm.findViewByPosition(position) ?: return anchorTextTop
        val elementsRv = messageItemView.findViewById<RecyclerView>(R.id.rvElements) ?: return anchorTextTop
        val textView = info.textViewRef.get() ?: return anchorTextTop

        // Finds which element holds the anchor's text view; if it has no adapter position the
        // element offset cannot be summed.
        val textViewParent = elementsRv.findContainingViewHolder(textView)
        val targetElementPosition = textViewParent?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
        if (targetElementPosition == RecyclerView.NO_POSITION) {
            return anchorTextTop
        }
        var elementsOffset = 0
        val innerLm = elementsRv.layoutManager as? LinearLayoutManager
        if (innerLm != null) {
            for (i in 0 until targetElementPosition) {
                val elementView = innerLm.findViewByPosition(i) ?: continue
                elementsOffset += innerLm.getDecoratedMeasuredHeight(elementView)
            }
        }

        val rvOffset = getOffsetInRecycler(messageItemView, elementsRv)

        // Example: preceding element heights 120 and 80, element list top 40 and anchor top 30
        // give 270.
        return elementsOffset + rvOffset + anchorTextTop
    }

    private fun getOffsetInRecycler(child: View, recyclerView: RecyclerView): Int {
        val parent = child as? ViewGroup ?: return 0
        val rect = Rect(0, 0, recyclerView.width, recyclerView.height)
        // Converts the rect from the nested list's coordinates to the message view's, so top
        // becomes the nested list's vertical position in the message view.
        parent.offsetDescendantRectToMyCoords(recyclerView, rect)
        return rect.top
    }

    // Runs the scroll only if this pin is still the active one and the list is idle; otherwise releases the pin.
    private fun executeScrollWhenIdle(
        rv: RecyclerView,
        pinId: Long,
        waitDone: () -> Unit,
        releaseDelay: Long
    ) {
        val current = activePinId
        // A newer pin makes the release below a no-op, so in practice this releases only when the
        // list is still scrolling and the scroll is skipped.
        if (current != pinId || rv.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            releasePin(pinId)
            return
        }
        waitDone()
        // The guard stays on for the release delay after starting the scroll, covering the smooth
        // scroll's 600 ms duration.
        rv.postDelayed({ releasePin(pinId) }, releaseDelay)
    }
}
