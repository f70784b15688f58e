/*
 * Turns an action on a DslComponent into direct messages and posts each one through the renderer
 * of the component's canvas context. Messages come either inline from msg_list or by id from
 * msg_id_list, and components of any other kind are ignored.
 */
package com.lorvodex.android.xycanvas.kitt.message

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToString

class DslSendMessageActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        if (component !is DslComponent) {
            return
        }
        val msgList = action.data["msg_list"] as? List<Map<String, Any?>>
        // msg_id_list is read only when msg_list is absent or is not a list.
        if (msgList != null) {
            //直连消息列表
            for (msgMap in msgList) {
                val msgType = msgMap["type"].safeToString()
                // Only entries typed direct are posted. They carry no nid, so the target is found
                // by tag.
                if (msgType == DslMessage.MSG_TYPE_DIRECT) {
                    //直连消息
                    val msg = DslDirectMsg(
                            msgMap["tag"].safeToString(),
                            msgMap["name"].safeToString(),
                            msgMap["body"] as? Map<String, Any?>)
                    (component.context as CanvasContextImpl).dslRenderer?.postDirectMsg(msg)
                }
            }
        } else {

            //消息id列表
            val msgIdList = action.data["msg_id_list"] as? List<String>
            // The component itself turns each id into a message; null results and non-direct
            // messages are skipped.
            if (msgIdList != null) {
                for (msgId in msgIdList) {
                    val msg = component.createMessageById(msgId)
                    if (msg != null && msg is DslDirectMsg) {
                        (component.context as CanvasContextImpl).dslRenderer?.postDirectMsg(msg)
                    }
                }
            }
        }
    }
}
