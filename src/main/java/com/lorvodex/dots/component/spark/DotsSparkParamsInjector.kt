/*
 * Writes a map of dotted-path parameters into a Gson JsonObject, creating nested objects and
 * null-padded arrays along each path. Every segment but the last walks into or creates a child
 * object, where a segment like items[2] selects an array slot; the last segment receives the value
 * serialized by the shared writing Gson. Each key runs in its own failure guard, and a
 * pretty-printed debug summary tagged with the source follows.
 */
package com.lorvodex.dots.component.spark

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lorvodex.dots.component.redutils.jsonArrayFieldRegex
import com.lorvodex.dots.component.redutils.jsonWriteGson
import com.lorvodex.xhs.log.XHSLog

object DotsSparkParamsInjector {

    enum class Source(val tag: String) {
        AI_MESSAGE("AIMessage"),
        INPUT_MESSAGE("InputMessage"),
        FORTUNA("Fortuna"),
        INPUT_BAR("InputBar"),
    }

    /**
     * Used only for the debug summary; pretty printing and no HTML escaping keep the log readable.
     */
    private val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    private fun padArray(arr: JsonArray, idx: Int) {
        while (arr.size() <= idx) arr.add(JsonNull.INSTANCE)
    }

    fun injectParams(data: JsonObject, params: Map<String, Any?>, source: Source) {
        // Null values are dropped, so a null parameter never clears an existing field; if none
        // remain, nothing is written or logged.
        val validParams = params.filterValues { it != null }.mapValues { it.value!! }
        if (validParams.isEmpty()) return

        validParams.forEach { (key, value) ->
            runCatching {
                var target = data
                key.split('.').forEachIndexed { i, part ->
                    val isLast = (i == key.split('.').lastIndex) // 当前层是否是最终 key

                    if (!isLast) {
                        target = if (jsonArrayFieldRegex.matches(part)) {
                            // Splits items[3] into name and index; an index too large for Int
                            // makes toIntOrNull return null and skips this whole key without a
                            // log.
                            val (name, idx) = jsonArrayFieldRegex.find(part)?.destructured?.let {
                                it.match.groupValues[2].toIntOrNull()?.let { index ->
                                    it.match.groupValues[1] to index
                                }
                            } ?: return@runCatching

                            val arr = target.get(name)?.asJsonArray
                            // Reuses the object at that slot, else creates one; e.g. a.b[2].c on
                            // empty data yields a.b = [null, null, {}] before c is written.
                            val obj = arr?.takeIf { idx < it.size() }?.get(idx)?.takeUnless { it.isJsonNull }?.asJsonObject ?: JsonObject().also {
                                if (arr == null) {
                                    val newArr = JsonArray()
                                    padArray(newArr, idx)
                                    newArr.set(idx, it)
                                    target.add(name, newArr)
                                } else {
                                    padArray(arr, idx)
                                    arr.set(idx, it)
                                }
                            }

                            obj
                        } else {
                            val obj = target.get(part)?.asJsonObject ?: JsonObject().also {
                                target.add(part, it)
                            }

                            obj
                        }
                    } else {
                        // 终值，直接写入
                        if (jsonArrayFieldRegex.matches(part)) {
                            XHSLog.errorAppLog("Json", "Cannot write a json array")
                        } else {
                            target.add(part, jsonWriteGson.toJsonTree(value))
                        }
                    }
                }
            }.onFailure {
                // A non-object or non-array value on the path throws here; children already
                // created for that key stay in data, and later keys still run.
                XHSLog.errorAppLog("Json", "write error: $it")
            }
        }


        val debugObj = JsonObject()
        validParams.forEach { (k, v) -> debugObj.add(k, gson.toJsonTree(v)) }
        XHSLog.debugAppLog(
            "DotsSparkParamsInjector",
            "[${source.tag}][ok] ${validParams.keys.joinToString(" + ")} 写入成功\n${gson.toJson(debugObj)}"
        )
    }

}
