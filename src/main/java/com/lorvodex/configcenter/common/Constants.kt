/*
 * Groups the debug modes, the method-name tags and the boot status strings as enums, each carrying
 * a string value where one is needed.
 */
package com.lorvodex.configcenter.common

object Constants {

    enum class DebugType { NONE, ALWAYS_RETURN_DEFAULT_VALUE }

    enum class MethodType(val methodName: String) {
        GET_VALUE("getValue"),
        GET_VALUE_JUST_ONCE("getValueJustOnce")

    }

    enum class BootStatus(val value: String) {
        // 正在更新中
        UPDATING("updating"),
        // 更新完成
        COMPLETE("complete"),
        INVALID("invalid")
    }

}
