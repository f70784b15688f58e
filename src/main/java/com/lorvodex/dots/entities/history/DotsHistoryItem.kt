/*
 * Gson model for one history list entry: a template name plus a raw JSON data object read through
 * DslDataAdapter. Keys are derived from fields of that object, chosen by template, and a local
 * hidden flag rides along.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class DotsHistoryItem(
    @SerializedName("template_name") val templateName: String = "",
    @SerializedName("data") @JsonAdapter(DslDataAdapter::class) val dslData: JsonObject? = null
) {
    /**
     * Being transient, Gson skips this flag both when reading and when writing.
     */
    @Transient
    var hidden: Boolean = false

    // Record bubbles are keyed by intent id, time labels by a prefixed label text.
    fun getUniqueKey(): String {
        val patchProxy = PatchProxy.proxy0Para(this, DotsHistoryItem::class.java, 75091)
        if (patchProxy.isSupported) return patchProxy.result as String
        if (dslData == null) return ""
        // A bubble with intent_id "a1" yields "a1", a label "Today" yields "time_label_Today", and
        // any other template yields an empty string.
        val uniqueId = if (templateName == TEMPLATE_RECORD) {
            dslData["intent_id"]?.asString
        } else if (templateName == TEMPLATE_TIME_LABEL) {
            val timeLabel = dslData["time_label"]?.asString ?: ""
            "time_label_${timeLabel}"
        } else {
            null
        }
        return uniqueId ?: ""
    }

    fun getItemId(): String {
        val patchProxy = PatchProxy.proxy0Para(this, DotsHistoryItem::class.java, 75092)
        if (patchProxy.isSupported) return patchProxy.result as String
        // Empty when data is null or has no item_id.
        return dslData?.get("item_id")?.asString ?: ""
    }

    companion object {
        const val TAG = "DotsHistoryDebug"
        const val TEMPLATE_RECORD = "dots_history_bubble"
        const val TEMPLATE_TIME_LABEL = "dots_history_time_label"
    }
}
