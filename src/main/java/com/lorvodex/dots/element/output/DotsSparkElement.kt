/*
 * Wraps a template-driven card (template name, version, URL, data id and a Gson JSON payload) as a
 * streamable chat element. Streamed chunks are combined in two steps: canMergeWith, then
 * mergeWith. Each step blocks on a named method of the spark module and hands it org.json objects
 * converted from, and back to, Gson. The merged element carries over the playback id and position
 * of the older element and takes the finalized flag of the newer one. A list extension lifts the
 * first source-header card to the front.
 */
package com.lorvodex.dots.element.output

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.UUID

/**
 * DOTS 片上组件元素
 *
 * 四个字符串 + 一个 JsonObject:
 * - templateName: 模版名称
 * - templateVersion: 模版版本
 * - templateUrl: 模版URL
 * - dataId: 卡片数据ID，用于区分同一个模版的不同卡片。
 * - data: 卡片数据
 */
data class DotsSparkElement(
    override val templateName: String = "",
    override val templateVersion: String = "",
    override val templateUrl: String = "",
    val dataId: String = "",
    override val data: JsonObject? = null
) : DotsElement(), IDotsSparkModel {

    override val supportStreaming = true

    @Transient
    var dotsVideoPlaybackElementId: String = ""
        private set

    @Transient
    override var elementPosition: Int? = null

    init {
        // Declared in the class body, so it is left out of equals, hashCode and copy; copy()
        // reruns this init and, with an empty dataId, gets a fresh random UUID.
        dotsVideoPlaybackElementId = dataId.ifEmpty { UUID.randomUUID().toString() }
    }

    /**
     * 判断两个 Element 是否可以合流
     *
     * 条件：
     * 1. 两者是同类型（都是 DotsSparkElement）
     * 2. 两者的 templateName 相同（都是同一个组件）
     * 3. 通过 Spark 组件的 canBeCombineWith 回调询问业务方是否同意合流
     */
    override fun canMergeWith(new: ChatAgentElement): Boolean {
        if (new !is DotsSparkElement) return false
        // An element with an empty templateName never merges, not even with another empty one.
        if (templateName.isEmpty() || new.templateName != templateName) return false
        // Blocks the calling thread until the spark module answers; any non-Boolean answer,
        // including null, counts as a refusal.
        return runBlocking {
            val params = JSONObject()
            DotsModuleCenter.instance.sparkModule.callSparkMethod(
                templateName,
                "canBeCombineWith",
                params
            ) as? Boolean ?: false
        }
    }

    /**
     * 合并两个同类型 Element 为一个
     *
     * 调用 Spark 组件的 combineElement 回调，将业务方返回的合并后数据封装为新的 DotsSparkElement。
     *
     * 核心逻辑：
     * 1. 将 oldData（本 Element 的 data）和 newData（新 Element 的 data）传给业务方
     * 2. 业务方返回合并后的新 data
     * 3. 用合并后的 data 创建新的 DotsSparkElement 返回
     */
    override fun mergeWith(new: ChatAgentElement): ChatAgentElement {
        val otherElement = new as? DotsSparkElement ?: return this

        val mergedData = runBlocking {
            val params = JSONObject().apply {
                put("oldData", toJsonOrEmpty(this@DotsSparkElement.data))
                put("newData", toJsonOrEmpty(otherElement.data))
                // Tells the template whether the incoming chunk is the final one.
                put("isEnd", otherElement.isFinalized)
            }
            val mergedResult = DotsModuleCenter.instance.sparkModule.callSparkMethod(
                templateName,
                "combineElement",
                params
            ) as? JSONObject
            // Falls back to the new element's data, then to this element's data, when the answer
            // is not a JSONObject or fails to convert to Gson.
            mergedResult?.let { toGsonObjectOrNull(it) } ?: otherElement.data ?: this@DotsSparkElement.data
        }

        return DotsSparkElement(
            templateName = templateName,
            templateVersion = otherElement.templateVersion.ifEmpty { this.templateVersion },
            templateUrl = otherElement.templateUrl.ifEmpty { this.templateUrl },
            dataId = otherElement.dataId.ifEmpty { this.dataId },
            data = mergedData
        ).also {
            it.isFinalized = otherElement.isFinalized
            // Copied by hand because the new instance's init would otherwise pick its own id from
            // dataId or a random UUID.
            it.dotsVideoPlaybackElementId = dotsVideoPlaybackElementId
            it.elementPosition = elementPosition
        }
    }

    /**
     * 唯一标识
     */
    override val uniqueId: String get() {
        // Without a dataId the key depends on the data content; for example, template "x" with
        // null data gives "x_0".
        return if (dataId.isNotEmpty()) dataId else "${templateName}_${data?.hashCode() ?: 0}"
    }

    override fun name(): String {
        return templateName
    }

    private fun toJsonOrEmpty(source: JsonObject?): JSONObject {
        if (source == null) return JSONObject()
        // Converts through the string form; a parse failure is logged and yields an empty object.
        return runCatching { JSONObject(source.toString()) }
            .onFailure { dotsLogger.w(TAG_SPARK_ELEMENT, "toJsonOrEmpty: parse failed, err=${it.message}") }
            .getOrNull() ?: JSONObject()
    }

    private fun toGsonObjectOrNull(json: JSONObject): JsonObject? {
        return runCatching { JsonParser.parseString(json.toString()).asJsonObject }
            .onFailure { dotsLogger.w(TAG_SPARK_ELEMENT, "toGsonObjectOrNull: parse failed, err=${it.message}") }
            .getOrNull()
    }

    /**
     * 卡片数据中的 cardState 为 disabled 时视为卡片已禁用
     */
    fun isCardDisabled(): Boolean {
        val state = data?.get(KEY_CARD_STATE) ?: return false
        // Only a primitive whose string form is "disabled" counts; objects, arrays and other
        // values return false.
        return state.isJsonPrimitive && state.asString == CARD_STATE_DISABLED
    }

    override fun isSameContent(other: ChatAgentElement): Boolean {
        // The data-class equality covers only the five constructor properties, so the finalized
        // flag is compared separately.
        return other is DotsSparkElement && this == other && isFinalized == other.isFinalized
    }

    companion object {
        const val KEY_CARD_STATE = "cardState"
        const val CARD_STATE_DISABLED = "disabled"
    }
}

fun List<DotsElement>.moveSourceHeaderToTop(): List<DotsElement> {
    val index = indexOfFirst {
        it is DotsSparkElement && it.templateName == "dots_source_header"
    }
    // When no header is found (-1) or it is already first (0), the same list is returned
    // unchanged; otherwise [a, b, header, c] becomes [header, a, b, c].
    if (index <= 0) return this

    val item = this[index]
    val result = ArrayList<DotsElement>(size)
    result.add(item)
    this.forEachIndexed { i, element ->
        if (i != index) {
            result.add(element)
        }
    }
    return result
}

private const val TAG_SPARK_ELEMENT = "DotsSparkElement"
