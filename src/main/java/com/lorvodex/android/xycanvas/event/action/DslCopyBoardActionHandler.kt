/*
 * Copies the action's text field to the system clipboard as plain text. Nothing is copied when the
 * component has no view, and any exception is logged rather than passed to the caller.
 */
package com.lorvodex.android.xycanvas.event.action

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class DslCopyBoardActionHandler : ActionHandler {

	@TryCatchReviewed
	override fun handle(component: Component<out View>, action: Action) {
		try {
			// A missing text value falls back to empty, which skips the copy.
			val content = safeToString(action.data["text"], "")
			component.view?.let {
				if (content.isNotEmpty()) {
					val clipData = ClipData.newPlainText("label", content)
					val clipboardManager = it.context.getSystemService(
						Context.CLIPBOARD_SERVICE
					) as ClipboardManager
					clipboardManager.setPrimaryClip(clipData)
				}
			}
		} catch (t: Throwable) {
			Logger.logError("DslCopyBoardActionHandler", t) { "DslCopyBoardActionHandler异常:${t.message}" }
		}
	}
}
