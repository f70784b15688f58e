package com.lorvodex.dots.spark

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * DotsSpark 公共参数注入器.
 *
 * <p>将 [DotsSparkCommonParams]（全局）与 [DotsSparkCardParams]（卡片级 per-template）
 * 分别写入 spark data 的 "common_params" 和 "card_params" 节点，
 * 各自独立写入、独立跳过，不互相干扰。
 */
object DotsSparkParamsInjector {

    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()

    /**
     * In the shown code, tag is used only as the log prefix.
     */
    enum class Source(val tag: String) {
        /** Dots AI 消息卡片 */
        AI_MESSAGE("AIMessage"),
        /** Dots 输入消息卡片 */
        INPUT_MESSAGE("InputMessage"),
        /** 玄学 Spark 卡片 */
        FORTUNA("Fortuna"),
        /** AI 输入栏卡片 */
        INPUT_BAR("InputBar"),
    }

    /**
     * 根据全局 [commonParams]（"common_params" 节点）和卡片级 [cardParams]（"card_params" 节点）
     * 分别注入公共参数。
     *
     * - [commonParams] 为 null 时跳过 "common_params"，[cardParams] 为 null 时跳过 "card_params"；
     *   两者均为 null 时整体跳过（不产生任何日志）。
     * - 写入后输出日志，tag 格式：`[$source][ok] ...`。
     */
    fun injectParams(
        data: JsonObject,
        commonParams: DotsSparkCommonParams?,
        cardParams: DotsSparkCardParams?,
        source: Source,
    ) {
        if (PatchProxy.proxyVoid4Para(data, commonParams, cardParams, source, this,
                DotsSparkParamsInjector::class.java, 23296)) return

        // Returning here skips both the writes and the log when there is nothing to inject.
        if (commonParams == null && cardParams == null) return

        // 写入 common_params 节点（全局参数）
        if (commonParams != null) {
            // JsonObject.add replaces an existing "common_params" member rather than merging into
            // it.
            data.add("common_params", gson.toJsonTree(commonParams))
        }

        // 写入 card_params 节点（卡片级 per-template 参数）
        if (cardParams != null) {
            data.add("card_params", gson.toJsonTree(cardParams))
        }

        // 日志（合并展示写入后的 JSON 快照）
        val snapshot = JsonObject()
        // The snapshot re-serializes the params objects instead of reading back from data.
        if (commonParams != null) snapshot.add("common_params", gson.toJsonTree(commonParams))
        if (cardParams != null) snapshot.add("card_params", gson.toJsonTree(cardParams))
        XHSLog.debugAppLog(
            "DotsSparkParamsInjector",
            "[${source.tag}][ok] common_params + card_params 写入成功\n${gson.toJson(snapshot)}",
        )
    }
}
