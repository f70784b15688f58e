/*
 * Direct message whose constructor fixes the type to direct and copies the tag onto the base.
 */
package com.lorvodex.android.xycanvas.kitt.message

class DslDirectMsg(tag: String, name: String, body : Map<String, Any?>? = null, val nid : String = "") : DslMessage(MSG_TYPE_DIRECT, name, body) {
    companion object {
        //更新组件
        const val MSG_NAME_UPDATE_COMPONENT = "update_component"
    }

    init {
        super.tag = tag
    }
}
