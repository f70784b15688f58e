/*
 * Turns a toast action into a showToast call by reading the message and duration from the action's
 * data, converting them to text and a 0/1 length code, and handing them to the subclass. Every
 * method first asks PatchProxy whether the call is supported, and when it is, that result replaces
 * the method body.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

abstract class ToastActionHandler : ActionHandler {

    companion object {
        @JvmStatic
        val DEFAULT = DefaultToastActionHandler()
    }

    private fun getToastContent(data: Map<String, Any>): String {
        // When PatchProxy reports the call as supported, its result is returned as-is and the map
        // lookup below is skipped.
        val patchRedirectResult =
            PatchProxy.proxy1Para(data, this@ToastActionHandler, ToastActionHandler::class.java, 68769)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as String
        }
        // A missing or null message yields an empty string, and any other value is stringified, so
        // a numeric 5 becomes "5".
        return if (data["message"] == null) "" else {
            data["message"].toString()
        }
    }

    // Durations above 2000 ms map to the long toast (1), everything else to the short one (0)
    private fun getToastTime(data: Map<String, Any>): Int {
        val patchRedirectResult =
            PatchProxy.proxy1Para(data, this@ToastActionHandler, ToastActionHandler::class.java, 68772)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return if (data["duration"] == null) {
            0
        } else {
            // For example, 2500 gives 1, exactly 2000 gives 0, and 2000.9 truncates to 2000 and
            // gives 0, while a string such as "3000" is not a Number and also gives 0.
            if (data["duration"] is Number && (data["duration"] as Number).toInt() > 2000) 1 else 0
        }
    }

    override fun handle(
        component: Component<out View>,
        action: Action,
        actionComponent: Any?
    ) {
        if (PatchProxy.proxyVoid3Para(
                component,
                action,
                actionComponent,
                this,
                ToastActionHandler::class.java,
                68775
            )
        ) {
            return
        }
        // All three arguments go unchanged to ActionHandler's own implementation.
        super.handle(component, action, actionComponent)
    }

    override fun handle(
        component: Component<out View>,
        action: Action
    ) {
        if (PatchProxy.proxyVoid2Para(
                component,
                action,
                this,
                ToastActionHandler::class.java,
                68766
            )
        ) {
            return
        }
        val toastContent = getToastContent(action.data)
        val toastTimes: Int = getToastTime(action.data)
        showToast(
            component,
            action,
            toastContent,
            toastTimes
        )
    }

    /**
     * Implementations receive the resolved text and the 0 or 1 duration code, along with the
     * source component and action.
     */
    abstract fun showToast(
        component: Component<out View>,
        action: Action,
        content: String,
        duration: Int
    )
}
