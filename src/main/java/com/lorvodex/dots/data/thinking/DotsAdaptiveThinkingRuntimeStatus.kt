/*
 * Lists the runtime states of an adaptive thinking element, each with a wireValue equal to its
 * name.
 */
package com.lorvodex.dots.data.thinking

/**
 * 自适应思考 element 的运行期状态。
 */
enum class DotsAdaptiveThinkingRuntimeStatus(val wireValue: String) {
    PROCESSING("PROCESSING"),
    COMPLETED("COMPLETED"),
    SKIPPED("SKIPPED"),
    CANCELLED("CANCELLED"),
    ERROR("ERROR"),
}
