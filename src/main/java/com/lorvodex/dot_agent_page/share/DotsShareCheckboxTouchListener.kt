/*
 * Turns a full-size overlay view, hidden at first, into a tap catcher for share selection over a
 * RecyclerView. Each touch on the overlay is passed on to the list, so scrolling still works. On
 * release, if the finger moved less than the system touch slop on both axes, the list gets a
 * cancel instead, and the tap is matched to the row under its y coordinate. That row's message
 * round is toggled in the share mode, the selection listener gets the new state, and decorations
 * redraw. create builds the overlay and calls attachTo, which reads the slop.
 */
package com.lorvodex.dot_agent_page.share

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsShareMode

class DotsShareCheckboxTouchListener private constructor(
    private val recyclerView: RecyclerView,
    private val shareMode: DotsShareMode,
    private val messageProvider: (Int) -> Any?,
    private val selectionListener: ((DotsMessage, String, Boolean) -> Unit)?
) {
    /**
     * Recorded on ACTION_DOWN and compared against the ACTION_UP position to tell a tap from a
     * drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Stays 0 until attachTo runs, and while it is 0 the strict less-than test never passes, so
     * every release is passed on as a normal up.
     */
    private var touchSlop = 0

    private fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // Passing down, move and cancel through keeps the list's own gesture tracking in
                // step, so drags still scroll it.
                recyclerView.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                recyclerView.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                val dx = Math.abs(event.x - downX)
                val dy = Math.abs(event.y - downY)
                // A tap within the touch slop cancels the list's gesture and toggles the tapped item instead
                if (dx < touchSlop && dy < touchSlop) {
                    // The cancel is a copy, so the original up event stays intact for handleTap;
                    // the copy is recycled right after dispatch.
                    val cancelEvent = MotionEvent.obtain(event)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL
                    recyclerView.dispatchTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                    handleTap(event)
                } else {
                    recyclerView.dispatchTouchEvent(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                recyclerView.dispatchTouchEvent(event)
            }
        }
        // Every event is consumed, so views below the overlay only see what is explicitly passed
        // to the list.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(checkboxTouchLayer: View) {
        touchSlop = ViewConfiguration.get(checkboxTouchLayer.context).scaledTouchSlop
        checkboxTouchLayer.setOnTouchListener { v, event ->
            onTouch(v, event)
        }
    }

    private fun handleTap(event: MotionEvent) {
        val y = event.y
        var targetPosition = RecyclerView.NO_POSITION
        var i = 0
        val n = recyclerView.childCount
        // The tap's y is compared with child bounds in list coordinates, which only lines up when
        // overlay and list share one origin.
        while (i < n) {
            val child = recyclerView.getChildAt(i)
            // Translation is added so animating rows are hit where drawn: top 200, bottom 400,
            // translationY -50 gives the range 150 to 350, so a tap at y 340 hits.
            val top = child.getTop() + child.getTranslationY()
            val bottom = child.getBottom() + child.getTranslationY()
            if (y >= top && y < bottom) {
                targetPosition = recyclerView.getChildAdapterPosition(child)
                break
            }
            i++
        }

        // Taps in gaps between rows or below the last child end here with no change.
        if (targetPosition == RecyclerView.NO_POSITION) return

        val itemData = messageProvider(targetPosition)
        val message = itemData as? DotsMessage ?: return

        val state = message.computeCheckboxState()
        if (state != ShareCheckboxState.SELECTABLE) return

        val roundId = shareMode.findRoundIdByMessageId(message.id) ?: return

        // Rounds reported available return here, so only rounds for which isRoundAvailable is
        // false are toggled.
        if (shareMode.isRoundAvailable(roundId)) return

        shareMode.toggleRoundSelection(roundId)
        // The new state is read back from selectedIds after the toggle rather than assumed to be
        // flipped.
        val isSelected = shareMode.selectedIds.value.contains(roundId)
        selectionListener?.invoke(message, roundId, isSelected)
        recyclerView.invalidateItemDecorations()
    }

    companion object {
        fun create(
            context: Context,
            recyclerView: RecyclerView,
            shareMode: DotsShareMode,
            messageProvider: (Int) -> Any?,
            selectionListener: ((DotsMessage, String, Boolean) -> Unit)?
        ): View {
            val view = View(context)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Starting GONE means the overlay takes no touches until a caller shows it.
            view.visibility = View.GONE
            view.isClickable = true
            val listener = DotsShareCheckboxTouchListener(recyclerView, shareMode, messageProvider, selectionListener)
            listener.attachTo(view)
            return view
        }
    }
}
