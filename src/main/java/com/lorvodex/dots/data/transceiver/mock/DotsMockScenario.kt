/*
 * Lists the mock scenarios. Each alias is matched, ignoring case, against the word after a leading
 * slash, and when two entries share an alias the earlier declared one is chosen.
 */
package com.lorvodex.dots.data.transceiver.mock

/** 客户端 `/` 命令可选的 mock 扩展场景；用户在输入框以 `/<别名>` 触发，示例：`/bj`、`/bjt`、`/bjs` */
enum class DotsMockScenario(val aliases: List<String>) {
    NORMAL(listOf("normal", "n")),
    OUT_OF_ORDER(listOf("out_of_order", "ooo")),
    ERROR(listOf("error", "err", "e")),
    TIMEOUT(listOf("timeout", "t")),
    BEIJING_TRAVEL(listOf("beijing_travel", "bj")),
    BEIJING_TRAVEL_TIMEOUT(listOf("beijing_travel_timeout", "bjt")),
    BEIJING_TRAVEL_SAFETY_REFUSAL(listOf("beijing_travel_safety_refusal", "bjs")),
    PRETEXT_THINKING_ANSWER(listOf("pretext_thinking_answer", "pta"))
}
