/*
 * Shows a single-action menu just above a long-pressed view. Tapping it runs clickCallback and
 * then closes it. Every close, including after a click, runs dismissCallback. Position is computed
 * in screen pixels and placed with showAtLocation.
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
import com.qualenex.diandian.databinding.TopicLongPressMenuLayoutBinding

class TopicLongPressMenu(
    context: Context,
    private val clickCallback: () -> Unit,
    private val dismissCallback: () -> Unit
) {
    private val binding = TopicLongPressMenuLayoutBinding.inflate(LayoutInflater.from(context))
    private val popupWindow: PopupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // Clipping is off, so the menu may extend past the screen edge for anchors near a border.
        isClippingEnabled = false
        isOutsideTouchable = true
    }
    // 将dp值转换为像素
    private val menuWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, Resources.getSystem().displayMetrics).toInt()
    /**
     * Uses system display metrics, so dp values scale with the device density, not any app
     * override.
     */
    private val verticalGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()

    init {
        bindListeners()
    }

    private fun bindListeners() {
        binding.layout.setOnClickListener {
            clickCallback.invoke()
            popupWindow.dismiss()
        }
        // Fires on every close, so a click runs clickCallback and then dismissCallback.
        popupWindow.setOnDismissListener {
            dismissCallback.invoke()
        }
    }

    fun showAtAnchor(anchorView: View) {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val menuHeight = binding.root.measuredHeight
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        // 水平居中
        val anchorCenterX = anchorLocation[0] + anchorView.width / 2
        // Centres using the fixed 72dp width, not the measured one, so the layout should be that
        // wide to look centred.
        val x = anchorCenterX - menuWidth / 2
        // Bottom lands at anchorTop + 16dp - 12dp, i.e. 4dp below the anchor's top. At density 2
        // with anchorTop 500 and height 80: y = 500 + 32 - 80 - 24 = 428, bottom 508.
        val y = anchorLocation[1] + (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()) - menuHeight - verticalGap
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
    }
}
