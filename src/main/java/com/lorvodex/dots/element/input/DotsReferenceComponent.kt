/*
 * Models a reference attachment and converts it between a flat string map, an extra map nested
 * under `referrenceComponent`, a JSON-string extra and REFERENCE-typed input params. The parsers
 * accept the nested map or its JSON string and return null rather than throwing on bad data.
 * `historyInputs` rebuilds a history list so it holds at most one reference, taken from remembered
 * data.
 */
package com.lorvodex.dots.element.input

import com.google.gson.Gson
import com.google.gson.JsonObject

data class DotsReferenceComponent(
    val id: String,
    val title: String,
    val icon: String,
    val link: String,
    val type: String,
    val shareToken: String? = null
) {
    init {
        // Construction throws if any of the five required fields is blank; `shareToken` is not
        // checked.
        require(listOf(id, title, icon, link, type).all { it.isNotBlank() })
    }

    fun toComponent(): Map<String, String> {
        return buildMap {
            put("id", id)
            put("title", title)
            put("icon", icon)
            put("link", link)
            put("type", type)
            // The `share_token` key is present only when a token exists.
            shareToken?.let { put("share_token", it) }
        }
    }

    fun toExtra(): Map<String, Any> {
        return mapOf("referrenceComponent" to toComponent())
    }

    fun toUpstreamExtra(): Map<String, Any> {
        // Unlike `toExtra`, the component map is sent as a JSON string; `fromComponent` accepts
        // either form.
        return mapOf("referrenceComponent" to gson.toJson(toComponent()))
    }

    fun toParams(): DotsInputParams {
        return DotsInputParams(type = "REFERENCE", info = gson.toJsonTree(toExtra()))
    }

    companion object {
        private val gson = Gson()

        fun fromParams(params: DotsInputParams): DotsReferenceComponent? {
            return runCatching {
                // This `return` leaves `fromParams` directly, so non-REFERENCE params give null.
                // Parse failures are caught and also give null.
                if (params.type != "REFERENCE") return null
                fromExtra(gson.fromJson(params.info, Map::class.java))
            }.getOrNull()
        }

        /**
         * Drops every placeholder input, then appends one REFERENCE built from `input_extra`, or
         * from the remembered map itself when that key is absent. For example, [TEXT, REFERENCE]
         * becomes [TEXT, rebuilt REFERENCE]. If nothing decodes, only the filtered list is
         * returned.
         */
        fun historyInputs(
            inputs: List<DotsInputParams>,
            componentRemembered: Map<*, *>?,
        ): List<DotsInputParams> {
            // 优先解析 input_extra，缺失时退回 componentRemembered 自身
            val inputExtra = componentRemembered?.get("input_extra") as? Map<*, *>

            // 过滤掉 REFERENCE / POI_MAP 占位 item，以及 ContentItem$Unknown 中带 map_id+title 的 item
            val filtered = inputs.filterNot { item ->
                if (item.type == "REFERENCE") return@filterNot true
                if (item.type == "POI_MAP") return@filterNot true
                if (item.type == "ContentItem\$Unknown") {
                    val obj = item.info as? JsonObject
                    if (obj != null && obj.has("map_id") && obj.has("title")) {
                        return@filterNot true
                    }
                }
                false
            }
            return filtered + listOfNotNull(
                fromExtra(inputExtra ?: componentRemembered)?.toParams()
            )
        }

        fun fromExtra(extra: Map<*, *>?): DotsReferenceComponent? {
            return fromComponent(extra?.get("referrenceComponent"))
        }

        fun fromComponent(raw: Any?): DotsReferenceComponent? {
            val component = when (raw) {
                is String -> runCatching { gson.fromJson(raw, Map::class.java) }.getOrNull()
                is Map<*, *> -> raw
                else -> null
            } ?: return null
            // A missing or non-string required field returns null. A blank one fails `require`,
            // which `runCatching` turns into null.
            return runCatching {
                DotsReferenceComponent(
                    id = component["id"] as? String ?: return null,
                    title = component["title"] as? String ?: return null,
                    icon = component["icon"] as? String ?: return null,
                    link = component["link"] as? String ?: return null,
                    type = component["type"] as? String ?: return null,
                    shareToken = component["share_token"] as? String
                )
            }.getOrNull()
        }
    }
}
