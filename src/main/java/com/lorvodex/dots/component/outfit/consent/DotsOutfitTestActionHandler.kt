/*
 * Handles the "dots_outfit_guide_click" action. It reads a deeplink from the action data, does
 * nothing when the deeplink is blank, and otherwise opens the consent dialog on the UI thread.
 * Routing to the deeplink is placed only in the callback given to withConsent. activity and
 * trackHelper are lateinit, so both must be set before handle runs.
 */
package com.lorvodex.dots.component.outfit.consent

import android.app.Activity
import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.component.impl.Router
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.xyspark.core.XYSparkActionHandler

class DotsOutfitTestActionHandler : XYSparkActionHandler {
    lateinit var activity: Activity
    lateinit var trackHelper: IDotsMessageTrackHelper

    override fun actionName(): String = "dots_outfit_guide_click"

    override fun handle(component: Component<out View>, action: Action) {
        // A missing or non-string value becomes empty and is then ignored by the blank check.
        val deeplink = action.data["deeplink"] as? String ?: ""
        if (deeplink.isBlank()) return

        // Posting to the UI thread lets the dialog be shown even when the action arrives on
        // another thread.
        activity.runOnUiThread {
            DotsOutfitTestConsentDialog.withConsent(activity, trackHelper) {
                Router.newNavigator(activity).fromUrl(deeplink).navigate()
            }
        }
    }

    /**
     * This overload only defers to the interface's default handling.
     */
    override fun handle(component: Component<out View>, action: Action, params: Any?) {
        super.handle(component, action, params)
    }
}
