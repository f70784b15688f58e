/*
 * Base message carrying a type, a name and an optional body. The tag is assigned after
 * construction, and isDirectMsg compares the type with direct.
 */
package com.lorvodex.android.xycanvas.kitt.message

abstract class DslMessage(val msgType: String, val name: String, val body: Map<String, Any?>? = null) {
  companion object {
    const val MSG_ID = "id"
    const val MSG_TYPE = "type"
    const val MSG_TAG = "tag"
    const val MSG_NAME = "name"
    const val MSG_BODY = "body"

    //直询消息
    const val MSG_TYPE_DIRECT = "direct"
  }

  var tag: String? = null

  fun isDirectMsg(): Boolean = (msgType == MSG_TYPE_DIRECT)
}
