/*
 * Forwards a DSL card action to the capability from MainActivityCapabilityHolder by calling its
 * reset, and ignores anything in action.data.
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
 * 通过 MainActivityCapabilityHolder 将消息列表滚动到底部。
 */
class DotsScrollToBottomActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        if (!PatchProxy.proxyVoid2Para(component, action, this, DotsScrollToBottomActionHandler::class.java, 16363)) {
            // The capability is fetched on every call rather than kept, so a null result skips
            // only this one action, with a warning logged.
            val cap = MainActivityCapabilityHolder.getCapability()
            if (cap == null) {
                XHSLog.warnAppLog(TAG, "handle: MainActivityCapabilityHolder 未绑定（Activity 不在前台），忽略滚动到底部")
                return
            }
            XHSLog.debugAppLog(TAG, "handle: 触发列表滚动到底部")
            // reset takes no arguments, so component and action are not passed on.
            cap.reset()
        }
    }

    companion object {
        private const val TAG = "dian-DotsScrollToBottomActionHandler"
    }
}
