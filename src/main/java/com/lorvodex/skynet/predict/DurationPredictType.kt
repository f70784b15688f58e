/*
 * Two duration prediction kinds, each carrying a fixed desc string such as duration_model.
 */
package com.lorvodex.skynet.predict

enum class DurationPredictType(val desc: String) {
    STRATEGY("duration_strategy"),
    MODEL("duration_model")
}
