/*
 * Reads a show flag from action.data and passes it to the capability's setMainActivityVisible. If
 * MainActivityCapabilityHolder returns no capability, it logs a warning and returns without
 * effect.
 */
package com.qualenex.diandian.dsl.action

import android.view.View
import com.qualenex.diandian.dsl.capability.MainActivityCapabilityHolder
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * DSL 卡片按钮触发此动作，按 action.data 中的 show（缺省为 true）
 * 通过 MainActivityCapabilityHolder 控制显示 / 隐藏。
 */
class DotsShowHideKeyboardActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        if (!PatchProxy.proxyVoid2Para(component, action, this, DotsShowHideKeyboardActionHandler::class.java, 16325)) {
            // Only a real Boolean counts here. A missing key, or a value such as the string
            // "false", falls back to true, so show="false" still passes true.
            val show = action.data["show"] as? Boolean ?: true

            val cap = MainActivityCapabilityHolder.getCapability()
            if (cap == null) {
                XHSLog.warnAppLog(TAG, "handle: MainActivityCapabilityHolder 未绑定（Activity 不在前台），忽略 show=$show")
                return
            }

            XHSLog.debugAppLog(TAG, "handle: show=$show")
            cap.setMainActivityVisible(show)
        }
    }

    companion object {
        private const val TAG = "dian-DotsShowHideKeyboardActionHandler"
    }
}
