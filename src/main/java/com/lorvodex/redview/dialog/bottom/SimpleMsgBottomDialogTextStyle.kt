/*
 * Describes how dialog text is cut off: a line limit, 1 by default, and the ellipsis position, END
 * by default, with value equality on both.
 */
package com.lorvodex.redview.dialog.bottom

import android.text.TextUtils

class SimpleMsgBottomDialogTextStyle (
    val maxLines: Int = 1,
    val ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END){

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SimpleMsgBottomDialogTextStyle) return false

    if (maxLines != other.maxLines) return false
    if (ellipsize != other.ellipsize) return false

    return true
  }

  /**
   * Starts from maxLines, then mixes in the enum's hash with 31, matching the two fields that
   * equals checks.
   */
  override fun hashCode(): Int {
    var result = maxLines
    result = 31 * result + ellipsize.hashCode()
    return result
  }

  override fun toString(): String {
    return "SimpleMsgBottomDialogTextStyle(maxLines=$maxLines, ellipsize=$ellipsize)"
  }

}
