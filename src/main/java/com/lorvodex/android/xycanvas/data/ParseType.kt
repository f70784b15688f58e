/*
 * Maps a type string to a parse mode: read, unless PatchProxy supplies the result, gives
 * XY_DRAW_NATIVE only for its own type string and DEFUALT for anything else, null included, and
 * getRootNodeKey returns XY_DRAW_ROOT_NODE_KEY just for XY_DRAW_NATIVE, null otherwise.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

enum class ParseType(val type: String) {
    DEFUALT(""),
    XY_DRAW_NATIVE("xy_draw_native");

    fun getRootNodeKey() = when (this) {
        XY_DRAW_NATIVE -> XY_DRAW_ROOT_NODE_KEY
        else -> null
    }

    companion object {
        @JvmStatic
        fun read(type: String?): ParseType {
            val result = PatchProxy.proxy1Para(type, this, Companion::class.java, 60348)
            if (result.isSupported) {
                return result.result as ParseType
            }
            return when (type) {
                XY_DRAW_NATIVE.type -> XY_DRAW_NATIVE
                else -> DEFUALT
            }
        }
    }
}
