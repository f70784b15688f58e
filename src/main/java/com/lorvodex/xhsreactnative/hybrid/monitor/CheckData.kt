/*
 * Groups a white-screen check result with its captured bitmap, region rect, JSON extras and
 * error-message manager into one value.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.annotation.Keep
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.rn.tracker.whitepagemonitor.HybridWhitePageMonitorErrorMsgManager
import org.json.JSONObject

/**
 * Kept through code shrinking; imageUrl and extData are the only nullable fields, and both default
 * to null.
 */
@Keep
data class CheckData(
  val result: WhiteScreenResult,
  val extJson: JSONObject,
  val imageUrl: String? = null,
  val monitorErrorMsgManager: HybridWhitePageMonitorErrorMsgManager,
  val extData: JSONObject? = null,
  val captureBitmap: Bitmap,
  val rect: Rect
)
