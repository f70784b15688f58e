package com.qualenex.diandian

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls a RecyclerView smoothly so that the target item lines up with the bottom edge, at a
 * fixed time per inch.
 */
class SmoothScrollToBottomScroller(context: Context) : LinearSmoothScroller(context) {

	private val MILLISECONDS_PER_INCH = 100f

	override fun getVerticalSnapPreference(): Int {
		return SNAP_TO_END
	}

	/**
	 * At 160 dpi this gives 100/160 = 0.625 ms per pixel, and at 480 dpi about 0.208 ms, so one
	 * inch always takes 100 ms.
	 */
	override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
		return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
	}
}
