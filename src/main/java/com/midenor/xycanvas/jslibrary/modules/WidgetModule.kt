/*
 * Exposes a JS-callable showToast that displays a message as an Android Toast using the client's
 * context.
 */
package com.midenor.xycanvas.jslibrary.modules

import android.widget.Toast

import androidx.annotation.Keep

import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

@Keep
class WidgetModule(override val jsClient: XyCanvasJsClient, override val moduleId: String = "Widget", override val bizId: String = "common"
) : JSModule() {
    @Keep
    @ModuleMethod(methodName = "showToast")
    private fun showToast(type: String, msg: String) {
        // Only the exact string "long" selects the long duration; any other type, including
        // different casing, gives a short toast.
        Toast.makeText(jsClient.context, msg, if (type == "long") Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

}
