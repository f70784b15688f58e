/*
 * Turns the loosely typed callback payload from React Native into one of six validated command
 * types. parse reads eventKey, normalises data with toMap, and checks each field, returning null
 * for an unknown key or any invalid value. The bridge module also uses toMap to read its data
 * argument.
 */
package com.qualenex.diandian.reactnative.panel

import org.json.JSONException
import org.json.JSONObject

/** RN 发往 Native 的面板命令，调用方只消费已校验的语义。 */
internal sealed class RnPanelCommand {
    /**
     * Created only with a positive height and a non-negative duration.
     */
    data class Height(val heightDp: Int, val durationMs: Long) : RnPanelCommand()
    data class ViewId(val id: Int) : RnPanelCommand()
    data class SecondaryOpen(val id: String) : RnPanelCommand()
    data class SecondaryClose(val id: String) : RnPanelCommand()
    data class State(val state: String) : RnPanelCommand()
    /** 关闭页面的请求，可附带链接。 */
    data class CloseWithLink(val link: String?) : RnPanelCommand()

    companion object {
        /**
         * 把 RN 回调参数解析为面板命令，无效时返回 null。
         */
        fun parse(args: Map<String, Any?>): RnPanelCommand? {
            // Every command needs a data map, even closePageWithLink, whose link is optional.
            val data = toMap(args["data"]) ?: return null
            return when (args["eventKey"] as? String) {
                "rnAdjustPanelHeight" -> {
                    /** 高度须为正数；时长缺省为 0，存在但无法转换或为负时命令无效。 */
                    val height = toInt(data["height"])?.takeIf { it > 0 } ?: return null
                    // The inner return exits parse when duration is present but not numeric. For
                    // example, the String "300" gives a null command, while 300.0 becomes 300.
                    val duration = data["duration"]?.let { toInt(it) ?: return null } ?: 0
                    if (duration < 0) return null
                    Height(height, duration.toLong())
                }
                "rnPanelViewId" -> toInt(data["viewId"])?.takeIf { it > 0 }?.let(::ViewId)
                "rnSecondaryPageOpen" -> data["id"]?.toString()?.takeIf { it.isNotBlank() }?.let(::SecondaryOpen)
                "rnSecondaryPageClose" -> data["id"]?.toString()?.takeIf { it.isNotBlank() }?.let(::SecondaryClose)
                "rnSendStateChangeEvent" -> (data["state"] as? String)
                    ?.takeIf { it in setOf("expanded", "collapsed", "hidden") }
                    ?.let(::State)
                "closePageWithLink" -> CloseWithLink(data["link"] as? String)
                else -> null
            }
        }

        /** 回调载荷可能是 Map、JSONObject 或 JSON 文本，统一转换为 Map。 */
        fun toMap(value: Any?): Map<*, *>? = when (value) {
            is Map<*, *> -> value
            is JSONObject -> value.keys().asSequence().associateWith(value::opt)
            is String -> try {
                // Parsed text goes back through toMap to take the JSONObject branch, and invalid
                // JSON yields null.
                JSONObject(value).let(::toMap)
            } catch (_: JSONException) {
                null
            }
            else -> null
        }

        /**
         * 同一整数可能被编码为 Int 或 Double；接受 Int 范围内的有限数值并截断为 Int。
         */
        fun toInt(value: Any?): Int? {
            val number = value as? Number ?: return null
            val raw = number.toDouble()
            // Out-of-range values are rejected before conversion because Double.toInt would clamp
            // them. For example, 3e9 gives null and 12.9 truncates to 12.
            if (raw.isInfinite() || raw.isNaN() || raw < Int.MIN_VALUE || raw > Int.MAX_VALUE) return null
            return raw.toInt()
        }
    }
}
