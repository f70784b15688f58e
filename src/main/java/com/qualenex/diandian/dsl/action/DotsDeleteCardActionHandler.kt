/*
 * Handles a DSL card action by reading msg_id from action.data. When msg_id is a non-blank string
 * and MainActivityCapabilityHolder returns a capability object, it passes msg_id to that
 * capability's navigateTo. In every other case it logs a warning and returns.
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
 * DSL 卡片（Dots 场景）触发此动作时，读取 action.data 中的 msg_id，
 * 通过 MainActivityCapabilityHolder 委托给 Activity 完成消息删除。
 */
class DotsDeleteCardActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        if (!PatchProxy.proxyVoid2Para(component, action, this, DotsDeleteCardActionHandler::class.java, 16352)) {
            // A value that is not a String, such as a number, becomes null through the safe cast
            // and is rejected the same way as a missing key.
            val msgId = action.data["msg_id"] as? String

            if (msgId.isNullOrBlank()) {
                XHSLog.warnAppLog(TAG, "handle: action.data 中 msg_id 缺失或为空，忽略本次删除")
                return
            }

            val cap = MainActivityCapabilityHolder.getCapability()
            if (cap == null) {
                XHSLog.warnAppLog(TAG, "handle: MainActivityCapabilityHolder 未绑定（Activity 不在前台），忽略删除 msgId=$msgId")
                return
            }

            XHSLog.debugAppLog(TAG, "handle: 触发消息删除 msgId=$msgId")
            cap.navigateTo(msgId)
        }
    }

    companion object {
        private const val TAG = "dian-DotsDeleteCardActionHandler"
    }
}
