package com.lorvodex.dots.element.binder.spark.table

import com.google.gson.JsonObject
import com.lorvodex.dots.data.DotsGenerator
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xhs.log.XHSLog

/**
 * Table 组件兜底：把表格模板 spark.data 里的字段就地归一化为组件期望的形态。
 *
 * 当前覆盖模板见 [TABLE_TEMPLATE_NAMES]。
 */
object DotsSparkTableElementComponent {

    /** 支持注入的模板名集合。 */
    private val TABLE_TEMPLATE_NAMES = setOf(
        "search_agent_table",
        "search_agent_markdown_table",
        "search_agent_ncee",
    )

    /** 规范化后统一使用 `dqa_filter`。 */
    private const val DQA_FILTER_KEY = "dqa_filter"

    /** `dqa_filter` 缺省时从 `table_filter` 字段补。 */
    private const val SERVER_TABLE_FILTER_KEY = "table_filter"

    /** `show_status` 缺省时按成功态 "0" 处理。 */
    private const val SHOW_STATUS_KEY = "show_status"
    private const val SHOW_STATUS_SUCCESS = "0"

    /** spark.data.text 里承载 markdown 表格。 */
    private const val TEXT_KEY = "text"

    /** 解析好的表格数据字段；缺失时由 [injectDqaTableFromText] 基于 text 合成。 */
    private const val DQA_TABLE_KEY = "dqa_table"

    /**
     * 对入参 [IRebekaSparkModel] 的 spark.data 做一次表格相关的归一化：
     *  1. `search_agent_ncee` 模板：`show_status` 缺省时补 `"0"`；`dqa_filter` 缺省时从
     *     `table_filter` 补。
     *  2. `dqa_table` 缺省且 `text` 存在时，由 text 解析合成 `dqa_table`。
     *
     * @param data 直接修改其 spark.data。
     */
    fun inject(data: IRebekaSparkModel) {
        // Templates outside TABLE_TEMPLATE_NAMES are left untouched.
        val tpl = data.getItemModel().templateInfo.name
        if (tpl !in TABLE_TEMPLATE_NAMES) return

        val sparkData = data.getItemModel().data ?: return

        // The NCEE-only fixes run before the table synthesis, so dqa_filter is already present
        // when later steps see spark.data.
        if (tpl == "search_agent_ncee") {
            ensureNceeShowStatus(sparkData)
            ensureNceeFilter(sparkData)
        }

        injectDqaTableFromText(sparkData)
    }

    /** `show_status` 缺失或为 null 时补 `"0"` 成功态。 */
    private fun ensureNceeShowStatus(sparkData: JsonObject) {
        // A key that is present but JSON null counts as missing and is overwritten with "0".
        if (sparkData.has(SHOW_STATUS_KEY) && !sparkData[SHOW_STATUS_KEY].isJsonNull) return
        sparkData.addProperty(SHOW_STATUS_KEY, SHOW_STATUS_SUCCESS)
    }

    /** 规范化 `ncee` 模板的 `dqa_filter`：优先用已有，缺省时兜底 `table_filter`。 */
    private fun ensureNceeFilter(sparkData: JsonObject) {
        // An existing non-null dqa_filter always wins, even when table_filter is also present.
        if (sparkData.has(DQA_FILTER_KEY) &&
            !sparkData[DQA_FILTER_KEY].isJsonNull
        ) return
        val table = sparkData[SERVER_TABLE_FILTER_KEY] ?: return
        // A JSON-null table_filter leaves dqa_filter absent rather than writing null.
        if (table.isJsonNull) return
        sparkData.add(DQA_FILTER_KEY, table)
    }

    /**
     * spark.data 缺失 [DQA_TABLE_KEY] 但 [TEXT_KEY] 为非空白字符串时，
     * 就地解析 markdown 表格并合成 `dqa_table` 字段写回 spark.data。
     *
     *  - 已有 `dqa_table` 时跳过。
     *  - 读取或解析失败时记录日志，不写字段。
     *
     * @param sparkData spark.data 可变对象，仅在解析成功时追加 `dqa_table` 字段。
     */
    private fun injectDqaTableFromText(sparkData: JsonObject) {
        if (sparkData.has(DQA_TABLE_KEY) && !sparkData[DQA_TABLE_KEY].isJsonNull) return
        val textElement = sparkData[TEXT_KEY] ?: return
        // Objects and arrays are skipped. Numbers and booleans are primitives and are read as
        // their string form.
        if (!textElement.isJsonPrimitive) return
        val text = runCatching { textElement.asString }.onFailure {
            XHSLog.warnAppLog(TAG, "injectDqaTableFromText: read text failed, err=${it.message}")
        }.getOrNull()
        if (text.isNullOrBlank()) return

        // Any exception while cleaning or parsing skips the write, so spark.data stays unchanged
        // on failure.
        val tableJson = runCatching {
            val helper = DotsMarkdownRenderHelper
            val cleanMd = helper.removeTableIndentation(text)
            val tableInfo = helper.parseTableInfo(cleanMd)
            DotsGenerator.generateTableData(tableInfo)
        }.onFailure {
            XHSLog.warnAppLog(TAG, "injectDqaTableFromText: parse table failed, err=${it.message}")
        }.getOrNull() ?: return

        sparkData.add(DQA_TABLE_KEY, tableJson)
    }

    private const val TAG = "DotsSparkTableElementComponent"
}
