/*
 * Shows a one-entry popup menu just below a long-pressed anchor for a given answer message. The
 * constructor inflates the layout and wires listeners, and showAtAnchor positions the window and
 * logs impressions. A click logs an event, runs clickCallback and dismisses the popup. Every
 * dismissal, whether from that click or an outside touch, runs dismissCallback.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.CollectLongPressMenuLayoutBinding

class CollectLongPressMenu(
    context: Context,
    private val answerMessageId: String,
    private val clickCallback: () -> Unit,
    private val dismissCallback: () -> Unit
) {
    private val binding: CollectLongPressMenuLayoutBinding =
        CollectLongPressMenuLayoutBinding.inflate(LayoutInflater.from(context))

    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // With clipping off, the window keeps its computed position even past screen edges.
        isClippingEnabled = false
        isOutsideTouchable = true
        elevation = 8f.dpToPx.toFloat()
    }

    /**
     * showAtAnchor centres the popup assuming it is exactly this wide.
     */
    private val menuWidth = 116f.dpToPx

    private val verticalOffset = 8f.dpToPx

    init {
        bindListeners()
    }

    private fun bindListeners() {
        binding.clRoot.setOnClickListener {
            UBATrackerUtils.dotsNewCollectionListCancelCollectClick(answerMessageId)
            clickCallback()
            popupWindow.dismiss()
        }
        popupWindow.setOnDismissListener {
            dismissCallback()
        }
    }

    fun showAtAnchor(anchorView: View) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorCenter = location[0] + anchorView.width / 2
        // Example: an anchor at x=200 with width 100 has its centre at 250; a 232 px menuWidth
        // puts the left edge at 134. The y value is 8dp above the anchor's bottom edge.
        val x = anchorCenter - (menuWidth / 2)
        val y = location[1] + anchorView.height - verticalOffset
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
        UBATrackerUtils.collectCardMenuImpression("收藏")
        UBATrackerUtils.dotsNewCollectionListCancelCollectImpression(answerMessageId)
    }

    /**
     * Uses system display metrics and truncates, so 116f at density 2.625 gives 304.
     */
    private val Float.dpToPx: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        ).toInt()
}
