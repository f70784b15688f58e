/*
 * A linear smooth scroller with a fixed scroll speed and a vertical snap preference that the
 * caller supplies.
 */
package com.qualenex.diandian.activity

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class MainActivity2SmoothScrollToPositionSmoothScroller1(
  private val snapPreference: Int,
  context: Context
) : LinearSmoothScroller(context) {
  /**
   * At a densityDpi of 400 this gives 0.25 ms per pixel.
   */
  override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
      // 固定速度：每英寸 100 毫秒
      return 100f / displayMetrics.densityDpi
  }

  override fun getVerticalSnapPreference(): Int {
    return snapPreference
  }
}
