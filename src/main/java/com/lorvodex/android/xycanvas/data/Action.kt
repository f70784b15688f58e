/*
 * Describes one DSL action as a name plus two string-keyed maps, read from the JSON keys action,
 * data and actionExt. Only the name is required; data and actionExt fall back to empty maps and
 * stay writable after parsing. The companion holds the action name strings the DSL uses.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up ActionJsonAdapter for this class, and that adapter
 * relies on these defaults when a map key is absent.
 */
@JsonClass(generateAdapter = true)
public data class Action(
	@Json(name = "action") public val actionName: String,
	@Json(name = "data") public var data: Map<String, Any> = emptyMap(),
	@Json(name = "actionExt") public var actionExt: Map<String, Any> = emptyMap()
) {
	public companion object {
		/**
		 * syntax for action from DSL
		 */
		public const val NAVIGATE_ACTION: String = "nav"

		public const val TOAST_ACTION: String = "toast"

		public const val IMAGE_FMP: String = "image_fmp_report"

		public const val LOG: String = "log"

		public const val SEND_MESSAGE: String = "send_message"

		public const val JS_EVENT_TRIGGER: String = "JS_Function"

		public const val CALL_EVAL_METHOD: String = "Fusion_Function"

		public const val COPY_PASTEBOARD: String = "copy_pasteboard"

		public const val TIMER_ACTION: String = "timer_action"

		public const val TIMER_START: String = "timer_start_action"

		public const val TIMER_STOP: String = "timer_stop_action"

		public const val TIMER_CHANGE: String = "timer_change_action"

		public const val TIMER_FINISH: String = "timer_finish_action"

		public const val TIMER_TICK: String = "timer_tick_action"

		public const val TIMER_CURRENT_TIME: String = "current_time"

		/**
		 * 动画结束回调
		 */
		public const val ANIMATION_END: String = "animation_end"

		/**
		 * 帧变化回调
		 */
		public const val ON_FRAME_CHANGED: String = "on_frame_changed"
	}
}
