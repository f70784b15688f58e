/*
 * Merges an incoming JSON array of stop groups into an earlier snapshot. The mode string decides
 * which groups are taken and whether their old stops are kept. Each stop is checked before it is
 * kept. Groups left without stops are dropped, and an empty result comes back as null, not as an
 * empty array.
 */
package com.lorvodex.dots.element.output.rn

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal object DotsMapCardPointSnapshot {

    // Merges stop groups by "group_id"; within a group, stops are keyed and ordered by "seq".
    fun merge(
        mode: String?,
        oldStops: JsonArray?,
        newStops: JsonArray?,
        replace: Boolean
    ): JsonArray? {
        // With no new data, replace clears the snapshot; otherwise the old array is returned
        // unchanged.
        if (newStops == null) return if (replace) null else oldStops

        val result = mutableMapOf<String, JsonObject>()
        if (!replace && oldStops != null) {
            oldStops.forEach { element ->
                val group = element.asJsonObject
                string(group, "group_id")?.let { groupId -> result[groupId] = group }
            }
        }

        newStops.forEach { element ->
            val group = objectOrNull(element) ?: return@forEach
            val groupId = string(group, "group_id")?.takeIf { it.isNotBlank() } ?: return@forEach
            val groupStops = array(group, "stops") ?: return@forEach
            val groupFinished = string(group, "status") == "finish"
            // In "list" mode only group "g1" is taken. In "trace" mode a group is taken only on
            // replace or when its status is "finish".
            val accepted = when (mode) {
                "list" -> groupId == "g1"
                "trace" -> replace || groupFinished
                else -> false
            }
            if (!accepted) return@forEach

            // Only in "list" mode without replace are old stops kept; otherwise the new group
            // overwrites the old one.
            val oldGroup = if (replace || mode != "list") null else result[groupId]

            val mergedStops = sortedMapOf<Int, JsonObject>()
            oldGroup?.let { group ->
                val oldGroupStops = array(group, "stops") ?: return@let
                collectStops(oldGroupStops, mergedStops)
            }
            // Collected after the old stops, so a new stop with the same seq overwrites the old
            // one.
            collectStops(groupStops, mergedStops)

            // A taken group with no valid stops also removes its old copy.
            if (mergedStops.isEmpty()) {
                result.remove(groupId)
                return@forEach
            }

            val mergedGroup = JsonObject()
            oldGroup?.entrySet()?.forEach { entry ->
                mergedGroup.add(entry.key, entry.value)
            }
            // New group fields override old ones; "stops" is then rebuilt from the merged map.
            group.entrySet().forEach { entry ->
                mergedGroup.add(entry.key, entry.value)
            }
            mergedGroup.add("stops", JsonArray().apply {
                mergedStops.values.forEach { stop -> add(stop) }
            })
            if (replace || groupFinished) {
                mergedGroup.addProperty("status", "finish")
            }
            result[groupId] = mergedGroup
        }

        if (result.isEmpty()) return null
        val values = if (mode == "trace") {
            // Groups without a positive integer day go last, for example days 2, none, 1 become 1,
            // 2, none.
            result.values.sortedBy { positiveInt(it, "day") ?: Int.MAX_VALUE }
        } else {
            // Insertion order applies: old groups keep their place and new groups are appended.
            result.values
        }
        return JsonArray().apply {
            values.forEach { group -> add(group) }
        }
    }

    private fun collectStops(stops: JsonArray, result: MutableMap<Int, JsonObject>) {
        stops.forEach { element ->
            val stop = objectOrNull(element) ?: return@forEach
            val seq = positiveInt(stop, "seq") ?: return@forEach
            if (string(stop, "poi_id").isNullOrBlank()) return@forEach
            if (string(stop, "name").isNullOrBlank()) return@forEach
            val lat = number(stop, "latitude")
            // A missing or non-numeric coordinate is NaN, which fails the range check and drops
            // the stop.
            if (lat !in -90.0..90.0) return@forEach
            val lng = number(stop, "longitude")
            if (lng !in -180.0..180.0) return@forEach
            result[seq] = stop
        }
    }

    private fun positiveInt(obj: JsonObject, key: String): Int? {
        val value = number(obj, key)
        val int = value.toInt()
        // 3.0 gives 3. 2.5 truncates to 2, which does not equal 2.5, so it is rejected. NaN
        // becomes 0 and is rejected.
        return int.takeIf { it > 0 && it.toDouble() == value }
    }

    private fun string(obj: JsonObject, key: String): String? {
        // Numbers are not turned into strings; only JSON string primitives count.
        return obj.get(key)
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString
    }

    private fun number(obj: JsonObject, key: String): Double {
        return obj.get(key)
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
            ?.asDouble
            ?: Double.NaN
    }

    private fun array(obj: JsonObject, key: String): JsonArray? {
        return obj.get(key)?.takeIf { it.isJsonArray }?.asJsonArray
    }

    private fun objectOrNull(element: JsonElement): JsonObject? {
        return element.takeIf { it.isJsonObject }?.asJsonObject
    }
}
