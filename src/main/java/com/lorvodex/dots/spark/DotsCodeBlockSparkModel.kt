/*
 * Wraps a title and a block of text in one spark item on the "search_agent_create_copy" template,
 * which is built once at construction and carries title, content and end in its JSON payload.
 */
package com.lorvodex.dots.spark

import com.google.gson.JsonObject
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

class DotsCodeBlockSparkModel(
    private val info: String,
    private val content: String,
    private val end: Boolean = true,
) : IRebekaSparkModel {

    private val itemModel =
        XYSparkItemModel(
            XYSparkTemplateInfo(
                "DSL",
                "search_agent_create_copy",
            ),
            info,
            JsonObject().apply {
                addProperty("title", info)
                addProperty("content", content)
                addProperty("end", end)
            },
        )

    /**
     * Returns the same instance on every call, because the item is built in the initializer.
     */
    override fun getItemModel() = itemModel

    override val uniqueId: String get() {
        // The id leaves out end, so two models that differ only in end get the same id even though
        // equals treats them as different.
        return "search_agent_create_copy_${info}_${content.hashCode()}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DotsCodeBlockSparkModel) return false

        if (info != other.info) return false
        if (content != other.content) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = info.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    override fun toString(): String {
        return "DotsCodeBlockSparkModel(info=$info, content=$content, end=$end)"
    }


}
