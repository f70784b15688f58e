/*
 * Bundles two mutable Rect bounds with a pixel corner radius; copy() shares the same Rect
 * instances, so mutating one changes both.
 */
package com.lorvodex.dots.component.input.ui

import android.graphics.Rect

data class InputBarVoiceGeometry(
  var row: Rect,
  var box: Rect,
  var cornerRadiusPx: Float,
) {
  companion object
}
