/*
 * Turns any object into a JSON string with one shared Gson instance, unless PatchProxy supplies
 * the string.
 */
package com.lorvodex.android.redutils

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy

object Json {
    @JvmField
    val gson = Gson()

    fun toJson2(obj: Any?): String {
        return PatchProxy.proxy1Para(
            obj, this,
            Json::class.java, 1551
        ).let {
            if (it.isSupported) {
                it.result as String
            } else gson.toJson(obj)
        }
    }
}
