/*
 * Sends the action's load_type, image_url, fmp_biz_scene and fmp_cost to DslRenderErrorMonitor
 * with the template's name and version, but only on a sampled fraction of calls.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import kotlin.random.Random

class DslImageFmpActionHandler: ActionHandler {
	override fun handle(component: Component<out View>, action: Action) {
		// nextInt(1000) yields 0 to 999, so one value in a thousand passes.
		if(Random.nextInt(1000)==1) {
			DslRenderErrorMonitor.track(
				component.context.template.name,
				component.context.template.version,
				safeToInt(action.data["load_type"], -1),
				safeToString(action.data["image_url"]),
				safeToString(action.data["fmp_biz_scene"]),
				safeToInt(action.data["fmp_cost"]),
				-1065,
				""
			)
		}
	}
}
