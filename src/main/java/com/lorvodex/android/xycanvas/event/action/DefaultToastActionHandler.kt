/*
 * Displays the content passed to showToast as a platform Toast for the given duration, using the
 * context held by the component's context object.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import android.widget.Toast
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component

open class DefaultToastActionHandler : ToastActionHandler() {

    override fun showToast(component: Component<out View>, action: Action, content: String, duration: Int) {
        Toast.makeText(component.context.context, content, duration).show()
    }
}
