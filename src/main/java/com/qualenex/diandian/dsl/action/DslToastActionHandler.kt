/*
 * Replaces ToastActionHandler's display step with CommonToast.showToast, passing only the content
 * string.
 */
package com.qualenex.diandian.dsl.action

import android.view.View
import com.qualenex.common.widgets.CommonToast
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ToastActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

/**
 * DSL Toast Action Handler
 *
 * 重写 ToastActionHandler，直接使用主项目 CommonToast 进行展示。
 */
class DslToastActionHandler : ToastActionHandler() {
    override fun showToast(component: Component<out View>, action: Action, content: String, duration: Int) {
        if (!PatchProxy.proxyVoid4Para(component, action, content, duration, this, DslToastActionHandler::class.java, 16350)) {
            // An empty string shows nothing. The duration, component and action are not passed on
            // to CommonToast.
            if (content.isEmpty()) return
            CommonToast.showToast(content)
        }
    }
}
