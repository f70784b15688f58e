/*
 * Applies streamed loading updates to color-test-report spark elements. handle works on a deep
 * copy of the element's JSON. It parses and range-checks the update's state and progress, merges
 * them into `loading_data` with the loading id and the new revision, and sets the outer `loading`
 * flag. It then rebuilds the element through create, which validates the result again. create also
 * builds elements from raw data: other templates pass through with no loading fields, and report
 * data with a malformed flag or loading_data yields null.
 */
package com.lorvodex.dots.manager.loading

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementLoadingData
import com.lorvodex.dots.entities.offline.DotsSparkElementData
import com.lorvodex.dots.util.DotsGson
import com.lorvodex.dots.util.logger

/**
 * 颜测报告（dots_color_test_report）的 loading 更新处理：
 * 外层 loading flag 与 `loading_data` 共同描述元素的加载状态。
 */
internal class DotsColorReportLoadingHandler : DotsElementLoadingHandler {
    override val type: String = TYPE_COLOR_REPORT

    override fun handle(
        element: DotsElement,
        data: JsonObject,
        messageId: Long,
    ): DotsElement? {
        // Null means no change, and the caller keeps the old element; the same holds for every
        // early return below.
        if (element !is DotsSparkElement || element.templateName != TEMPLATE_COLOR_TEST_REPORT) return null

        val metadata = element.loadingData ?: return null
        // The copy keeps edits away from the live element's data; the element needs both data and
        // an object under loading_data, or the update is dropped.
        val origin = element.data?.deepCopy() ?: return null
        val currentLoadingData = origin.get(LOADING_DATA_KEY)
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?: return null

        // A payload whose fields have the wrong JSON types makes Gson throw, and the update is
        // logged and skipped.
        val update = try {
            DotsGson.gson.fromJson(
                data,
                DotsColorReportLoadingUpdateData::class.java
            )
        } catch (error: JsonParseException) {
            logger().e(
                "DotsColorReportLoadingHandler",
                "Loading update parse failed: type=${type}",
                error
            )
            return null
        }

        // State must be 0 through 4, and progress must be finite and within 0 to 100 inclusive, so
        // 100.5 or NaN rejects the whole update; a field left out keeps its previous value.
        if (update.state != null && update.state !in 0..4) return null
        if (update.progress != null &&
            (!update.progress.isFinite() || update.progress !in 0.0..100.0)
        ) {
            return null
        }

        // loading_id is rewritten from the element's metadata, and revision is set to messageId,
        // so the rebuilt element reports exactly the revision it was given.
        val nextLoadingData = currentLoadingData.deepCopy().apply {
            update.state?.let { addProperty(LOADING_STATE_KEY, it) }
            update.progress?.let { addProperty(LOADING_PROGRESS_KEY, it) }
            addProperty(LOADING_ID_KEY, metadata.loadingId)
            addProperty(LOADING_REVISION_KEY, messageId)
        }
        origin.add(LOADING_DATA_KEY, nextLoadingData)
        // State 0 or 4 sets the flag true and any other state sets it false, so state 2 ends
        // loading; with no state, the element's current flag is kept.
        origin.addProperty(
            LOADING_KEY,
            update.state?.let { it == 0 || it == 4 }
                ?: element.loading
        )

        // 通过 create 重新校验并构建新元素。
        return create(
            DotsSparkElementData(
                id = element.dataId,
                templateName = element.templateName,
                templateVersion = element.templateVersion,
                templateUrl = element.templateUrl,
                data = origin,
            ),
            element.baseDeeplink
        )?.apply {
            // create does not carry the position over, so it is copied from the old element.
            elementPosition = element.elementPosition
        }
    }

    /**
     * This delegates to the interface default, which has an empty body.
     */
    override fun prepareElementReplacement(previous: DotsElement, replacement: DotsElement) {
        super.prepareElementReplacement(previous, replacement)
    }

    companion object {
        const val TYPE_COLOR_REPORT = "color_report"
        const val TEMPLATE_COLOR_TEST_REPORT = "dots_color_test_report"

        fun create(
            data: DotsSparkElementData,
            deeplink: DotsBaseDeeplink? = null,
        ): DotsSparkElement? {
            // Other templates become plain elements with no loading flag, loading data or plugin
            // type.
            if (data.templateName != TEMPLATE_COLOR_TEST_REPORT) {
                return DotsSparkElement(
                    templateName = data.templateName,
                    templateVersion = data.templateVersion,
                    templateUrl = data.templateUrl,
                    dataId = data.id,
                    data = data.data,
                    baseDeeplink = deeplink,
                )
            }

            val dataElement = data.data
            val loadingElement = dataElement?.get(LOADING_KEY)
            // A missing or JSON-null flag means not loading; a string "true" or the number 1
            // rejects the whole element.
            val loading = when {
                loadingElement == null || loadingElement.isJsonNull -> false
                // 外层 flag 只接受布尔值，其他值视为非法数据。
                loadingElement.isJsonPrimitive && loadingElement.asJsonPrimitive.isBoolean ->
                    loadingElement.asBoolean
                else -> return null
            }
            // loading_data is optional, but if it is present it must be an object with a string
            // loading_id and a numeric revision.
            val loadingData = dataElement
                ?.get(LOADING_DATA_KEY)
                ?.takeIf { !it.isJsonNull }
            val metadata = if (loadingData == null) {
                null
            } else {
                if (!loadingData.isJsonObject) return null
                val loadingObject = loadingData.asJsonObject
                val parsedLoadingId = loadingObject.get(LOADING_ID_KEY)
                    ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                    ?.asString
                    ?: return null
                // Only a nonzero fraction is rejected, so 3.0 is read as 3 while 3.5 fails.
                val revision = loadingObject.get(LOADING_REVISION_KEY)
                    ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                    ?: return null
                // longValueExact 会拒绝带小数或超出 Long 范围的值
                val parsedRevision = runCatching { revision.asBigDecimal.longValueExact() }
                    .getOrNull()
                    ?: return null
                // The parsed id and revision are carried in an anonymous DotsElementLoadingData.
                object : DotsElementLoadingData {
                    @SerializedName("loading_id")
                    override val loadingId: String = parsedLoadingId

                    @SerializedName("revision")
                    override val revision: Long = parsedRevision
                }
            }

            // A loading flag without metadata is invalid; metadata without the flag is allowed,
            // for example on a finished report.
            if (loading && metadata == null) return null

            // Report elements are tagged with TYPE_COLOR_REPORT as their loading plugin type.
            return DotsSparkElement(
                templateName = data.templateName,
                templateVersion = data.templateVersion,
                templateUrl = data.templateUrl,
                dataId = data.id,
                data = data.data,
                loading = loading,
                loadingData = metadata,
                loadingPluginType = TYPE_COLOR_REPORT,
                baseDeeplink = deeplink,
            )
        }

        private const val LOADING_KEY = "loading"
        private const val LOADING_DATA_KEY = "loading_data"
        private const val LOADING_ID_KEY = "loading_id"
        private const val LOADING_REVISION_KEY = "revision"
        private const val LOADING_STATE_KEY = "state"
        private const val LOADING_PROGRESS_KEY = "progress"
    }
}
