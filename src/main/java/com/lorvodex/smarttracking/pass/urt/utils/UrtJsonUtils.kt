/*
 * Serializes node lists to JSON text with one shared Gson instance that routes every node through
 * UrtNodeSerializer.
 */
package com.lorvodex.smarttracking.pass.urt.utils

import com.google.gson.GsonBuilder
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode

object UrtJsonUtils {

    val gson = GsonBuilder()
        .registerTypeAdapter(UrtNode::class.java, UrtNodeSerializer())
        .create()

    fun toJson(nodes: List<UrtNode>): String {
        return gson.toJson(nodes)
    }
}
