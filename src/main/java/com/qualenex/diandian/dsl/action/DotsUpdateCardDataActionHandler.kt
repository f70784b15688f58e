/*
 * Turns a DSL card action into one call on the capability's showDialog, passing msg_id, the extra
 * map serialized to JSON with a shared Gson instance, and a need_refresh_card flag. The checks run
 * before the capability lookup, so a blank msg_id is rejected even when no capability is
 * available.
 */
package com.qualenex.diandian.dsl.action

import android.view.View
import com.google.gson.Gson
import com.qualenex.diandian.dsl.capability.MainActivityCapabilityHolder
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * DSL 卡片（Dots 场景）触发此动作时，将 extra 序列化为 JSON，
 * 通过 MainActivityCapabilityHolder 委托给 Activity 按 msg_id 完成卡片数据更新。
 */
class DotsUpdateCardDataActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        if (!PatchProxy.proxyVoid2Para(component, action, this, DotsUpdateCardDataActionHandler::class.java, 16314)) {
            val actionData = action.data
            val msgId = actionData["msg_id"] as? String

            if (msgId.isNullOrBlank()) {
                XHSLog.warnAppLog(TAG, "handle: action.data 中 msg_id 缺失或为空，忽略本次更新")
                return
            }

            // A missing or non-map extra becomes an empty map, which Gson writes as {}, so the
            // JSON argument is never null.
            val extraMap: Map<*, *> = actionData["extra"] as? Map<*, *> ?: emptyMap<String, Any>()
            val extraJson = gson.toJson(extraMap)
            // A missing or non-Boolean need_refresh_card defaults to true.
            val needRefreshCard = actionData["need_refresh_card"] as? Boolean ?: true

            val cap = MainActivityCapabilityHolder.getCapability()
            if (cap == null) {
                XHSLog.warnAppLog(TAG, "handle: MainActivityCapabilityHolder 未绑定（Activity 不在前台），忽略本次更新 msgId=$msgId")
                return
            }

            // Only the first 100 characters of the JSON go to the log; showDialog receives the
            // full string.
            XHSLog.debugAppLog(TAG, "handle: 触发卡片数据更新 msgId=$msgId dataJson=${extraJson.take(100)} needRefreshCard=$needRefreshCard")
            cap.showDialog(msgId, extraJson, needRefreshCard)
        }
    }

    companion object {
        private const val TAG = "dian-DotsUpdateCardDataActionHandler"
        private val gson = Gson()
    }
}
