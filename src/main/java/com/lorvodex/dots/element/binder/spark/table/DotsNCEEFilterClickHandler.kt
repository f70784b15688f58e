/*
 * Turns a filter-click action on the NCEE table card into a DotsTableSelectModel for the filter
 * that was tapped. onInterceptRenderData caches the latest search_agent_ncee model, and handle
 * only reads that cache, so a click that arrives before any such render is ignored. On a click,
 * handle reads the type from the action data, deserializes dqa_filter from the cached spark.data
 * and picks the first filter with that type. It then gets the card id from the provider and
 * answer_id from spark.data, and passes the finished model to onModelReady. Any check that fails
 * returns without calling the callback, but a missing answer_id only logs a warning.
 */
package com.lorvodex.dots.element.binder.spark.table

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.dots.entities.offline.DotsFilterInfo
import com.lorvodex.dots.entities.offline.DotsTableSelectModel
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkActionHandler
import java.lang.reflect.Type

/**
 * NCEE 表格筛选卡片的点击处理。
 *
 * 处理 [ACTION_NAME] action：从 action data 的 `type` 取出用户选中的 filter 类型，
 * 在最近缓存的 lastData 的 spark.data.dqa_filter 中找到匹配的 DotsFilterInfo，
 * 读取 answer_id，组装 [DotsTableSelectModel] 交给 onModelReady。
 *
 * 以 `type` 为匹配主键，取第一个匹配项。
 *
 * cardId 由外部通过构造注入的 provider lambda 提供。
 *
 * 本 handler 在 `onInterceptRenderData` 中保存 `search_agent_ncee` 模板的最新 lastData，
 * handle 时只读不写。
 */
class DotsNCEEFilterClickHandler(
    private val cardIdProvider: () -> String?,
    private val onModelReady: (DotsTableSelectModel) -> Unit,
) : IXYSparkHandler() {

    @Volatile
    private var lastData: IRebekaSparkModel? = null

    override fun getXYSparkActionHandler(): List<XYSparkActionHandler> {
        return listOf(
            object : XYSparkActionHandler {
                override fun actionName(): String = ACTION_NAME

                override fun handle(component: Component<out View>, action: Action) {
                    // A missing key or a non-String value becomes an empty string, so both cases
                    // are ignored here.
                    val selectedType = (action.data[KEY_TYPE] as? String).orEmpty()
                    if (selectedType.isEmpty()) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: empty type")
                        return
                    }

                    // The field is read once into a local, so every later step works on the same
                    // model even if a new render replaces lastData meanwhile.
                    val currentModel = lastData
                    if (currentModel == null) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: lastData not cached yet")
                        return
                    }
                    val lastSparkData = currentModel.getItemModel().data
                    val dqaFilterArr = lastSparkData?.get(DQA_FILTER_KEY) as? JsonArray
                    if (dqaFilterArr == null) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: dqa_filter missing or not JsonArray")
                        return
                    }
                    val filters = parseFilterList(dqaFilterArr)
                    if (filters == null) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: dqa_filter parse failed")
                        return
                    }
                    // An empty list and the hidden case below both return without logging, unlike
                    // the other early exits.
                    if (filters.isEmpty()) return
                    // 任一 filter 为 hidden 时整批不可交互。
                    if (filters.any { it.arrowStatus == ARROW_STATUS_HIDDEN }) return

                    // Only the first match is used. For types [a, b, b] and selected b, index is
                    // 1, and later duplicates are never reached.
                    val index = filters.indexOfFirst { it.type == selectedType }
                    if (index < 0) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: no filter matches type=$selectedType")
                        return
                    }
                    val selected = filters[index]

                    // A null card id and an empty one are both treated as unavailable.
                    val cardId = cardIdProvider.invoke()?.takeIf { it.isNotEmpty() }
                    if (cardId == null) {
                        XHSLog.warnAppLog(TAG, "ncee_filter_click ignored: cardId unavailable")
                        return
                    }
                    // A missing answer_id or a JSON null one becomes an empty string. Processing
                    // still continues after the warning below.
                    val answerId = lastSparkData?.get(KEY_ANSWER_ID)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                    if (answerId.isEmpty()) {
                        XHSLog.warnAppLog(
                            TAG,
                            "ncee_filter_click warn: answer_id missing in spark.data, cardId=$cardId; " +
                                "filter API will likely fail. Available keys=${lastSparkData?.keySet()}",
                        )
                    }

                    // objectIndexInTab is one-based. The example above, with index 1, gives 2.
                    onModelReady.invoke(
                        DotsTableSelectModel(
                            id = cardId,
                            answerId = answerId,
                            title = selected.floatTitle,
                            selectItemText = selected.title,
                            type = selected.type,
                            list = selected.data,
                            objectIndexInTab = index + 1,
                        ),
                    )
                }
            },
        )
    }

    /**
     * 反序列化 dqa_filter JsonArray 为 DotsFilterInfo 列表。
     * 解析失败时记录日志并返回 null。
     */
    private fun parseFilterList(array: JsonArray): List<DotsFilterInfo>? {
        // runCatching turns any exception from Gson into a logged failure, and the method returns
        // null.
        return runCatching {
            GSON.fromJson<List<DotsFilterInfo>>(array, FILTER_LIST_TYPE)
        }.onFailure {
            XHSLog.warnAppLog(TAG, "parseFilterList: deserialize dqa_filter failed, err=${it.message}")
        }.getOrNull()
    }

    /**
     * Only the supported template replaces the cache, and each such call overwrites the previous
     * one. Data is always returned unchanged, including data from other templates.
     */
    override fun onInterceptRenderData(data: IRebekaSparkModel): IRebekaSparkModel {
        if (data.templateName == SUPPORTED_TEMPLATE_NAME) {
            this.lastData = data
        }
        return data
    }

    companion object {
        const val ACTION_NAME = "search_agent_ncee_filter_click"

        private const val TAG = "DotsNCEEFilterClickHandler"
        private const val SUPPORTED_TEMPLATE_NAME = "search_agent_ncee"

        private const val DQA_FILTER_KEY = "dqa_filter"
        private const val KEY_ANSWER_ID = "answer_id"

        /** action data 中携带选中 filter 类型的 key。 */
        private const val KEY_TYPE = "type"

        /** filter.arrow_status 为 hidden 时不可交互。 */
        private const val ARROW_STATUS_HIDDEN = "hidden"

        /**
         * These are shared by every parse. The TypeToken keeps the generic element type, so Gson
         * builds DotsFilterInfo elements rather than generic maps.
         */
        private val GSON = Gson()
        private val FILTER_LIST_TYPE: Type =
            object : TypeToken<List<DotsFilterInfo>>() {}.type
    }
}
