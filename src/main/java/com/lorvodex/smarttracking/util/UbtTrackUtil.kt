/*
 * Builds string keys from tracker records by joining page and event enum numbers with "^", and
 * joins strings with a given separator.
 */
package com.lorvodex.smarttracking.util

import red.data.platform.tracker.TrackerModel

/**
 *
 * Description : UB工具类
 *
 */
class UbtTrackUtil {

    companion object {
        /**
         * 以 ^ 拼接页面与事件信息
         */
        fun buildTrackKey(trackerBuilder: TrackerModel.Tracker.Builder?): String {
            // A null builder yields an empty string with no separators.
            if (trackerBuilder == null) {
                return ""
            }
            // Segments come in the order page instance, action, interaction type, target type,
            // target display type; for example, numbers 3, 7, 1, 2, 5 give "3^7^1^2^5".
            return StringBuilder()
                    .append(trackerBuilder.pageBuilder?.pageInstance?.number ?: "")
                    .append("^")
                    .append(trackerBuilder.eventBuilder?.action?.number ?: "")
                    .append("^")
                    .append(trackerBuilder.eventBuilder?.actionInteractionType?.number ?: "")
                    .append("^")
                    .append(trackerBuilder.eventBuilder?.targetType?.number ?: "")
                    .append("^")
                    .append(trackerBuilder.eventBuilder?.targetDisplayType?.number ?: "")
                    .toString()
        }

        /**
         * 拼接 string
         */
        fun joinStrings(separator: String, vararg strings: String): String =
            strings.joinToString(separator = separator)
    }
}
