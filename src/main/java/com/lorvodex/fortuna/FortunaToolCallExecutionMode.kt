/*
 * Two modes, SERIAL and PARALLEL, selected through FortunaSessionConfig.toolCallExecutionMode.
 */
package com.lorvodex.fortuna

enum class FortunaToolCallExecutionMode {
    SERIAL,
    PARALLEL,
}
