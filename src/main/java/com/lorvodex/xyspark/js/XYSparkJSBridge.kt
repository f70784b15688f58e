package com.lorvodex.xyspark.js

import android.view.View
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import org.json.JSONObject

internal class XYSparkJSBridge {
    companion object {
        /**
         * Static wrapper that forwards unchanged to the JS context of the component's card.
         */
        fun sendMessage(component: DslComponent<out View>, type: String, message: JSONObject?, callback: ((Any?) -> Unit)?) {
            component.context.jsCard?.let { it.getJSContext().sendJSMessage(it, type, message, callback) }
        }
    }
}
