/*
 * Carries the settings for a bottom message dialog: its buttons, click listener, tip text, cancel
 * point id and tracker, auto-track callback, inflate listener and optional text style, each with a
 * default. Equality and hashing cover all eight properties. Listeners and lambdas are compared by
 * their own equals, so two events built with separately created lambdas may not be equal.
 */
package com.lorvodex.redview.dialog.bottom

import android.view.View
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.widgets.dialog.MsgDialogBtnBean

class SimpleMsgBottomDialogEvent (
  val buttons: List<MsgDialogBtnBean> = listOf(),
  val clickListener: SimpleMsgBottomDialog.SimpleMsgBottomClickListener? = null,
  val tipContent: CharSequence = "",
  val cancelPointId: Int? = null,
  val autoTrackCallback: ((View) -> Unit)? = null,
  var inflateListener: SimpleMsgBottomDialog.InflateListener? = null,
  val cancelTracker: TrackerBuilder? = null,
  val textStyle: SimpleMsgBottomDialogTextStyle? = null
) {

  /**
   * Checks the same eight properties, in the same order, that hashCode mixes. This keeps events
   * that are equal also equal in hash.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SimpleMsgBottomDialogEvent) return false

    if (buttons != other.buttons) return false
    if (clickListener != other.clickListener) return false
    if (tipContent != other.tipContent) return false
    if (cancelPointId != other.cancelPointId) return false
    if (autoTrackCallback != other.autoTrackCallback) return false
    if (inflateListener != other.inflateListener) return false
    if (cancelTracker != other.cancelTracker) return false
    if (textStyle != other.textStyle) return false

    return true
  }

  /**
   * Standard 31-multiplier fold where a null property counts as 0. Because inflateListener is a
   * var, changing it after the event is stored in a hash-based collection changes this value, and
   * the collection can no longer find the event.
   */
  override fun hashCode(): Int {
    var result = buttons.hashCode()
    result = 31 * result + (clickListener?.hashCode() ?: 0)
    result = 31 * result + tipContent.hashCode()
    result = 31 * result + (cancelPointId?.hashCode() ?: 0)
    result = 31 * result + (autoTrackCallback?.hashCode() ?: 0)
    result = 31 * result + (inflateListener?.hashCode() ?: 0)
    result = 31 * result + (cancelTracker?.hashCode() ?: 0)
    result = 31 * result + (textStyle?.hashCode() ?: 0)
    return result
  }

  /**
   * The labels differ from the property names: buttons prints as list, clickListener as
   * onClickListener and cancelTracker as cancelTB.
   */
  override fun toString(): String {
    return "SimpleMsgBottomDialogEvent(list=$buttons, onClickListener=$clickListener, tipContent=$tipContent, cancelPointId=$cancelPointId, autoTrackCallback=$autoTrackCallback, inflateListener=$inflateListener, cancelTB=$cancelTracker, textStyle=$textStyle)"
  }

}
