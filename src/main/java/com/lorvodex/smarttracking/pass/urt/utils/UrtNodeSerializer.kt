/*
 * Turns one URT node into a JSON object that always carries urtIndex and pId. It adds pKey and
 * eventId only when they are non-empty, and params only when the map is non-empty.
 */
package com.lorvodex.smarttracking.pass.urt.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.lang.reflect.Type

class UrtNodeSerializer: JsonSerializer<UrtNode> {
    @TryCatchReviewed
    override fun serialize(
        urtNode: UrtNode,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("urtIndex", urtNode.urtIndex)
        jsonObject.addProperty("pId", urtNode.pId)
        if (urtNode.pKey.isNotEmpty()) {
            jsonObject.addProperty("pKey", urtNode.pKey)
        }
        if (urtNode.eventId.isNotEmpty()) {
            jsonObject.addProperty("eventId", urtNode.eventId)
        }
        // A failure while converting params is logged and swallowed, so the node is still emitted
        // without params and the rest of the list is not lost.
        try {
            if (urtNode.params.isNotEmpty()) {
                // Params go through a fresh default Gson, not the shared instance that has the
                // node adapter registered.
                jsonObject.add("params", Gson().toJsonTree(urtNode.params))
            }
        } catch (e: Exception) {
            TLogger.wtf("UrtNodeSerializer", "params to json string error", e)
        }
        return jsonObject
    }
}
