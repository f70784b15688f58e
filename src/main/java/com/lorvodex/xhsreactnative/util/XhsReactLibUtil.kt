/*
 * Compares dotted numeric version strings segment by segment and reads an init-optimization flag
 * from the config center. isRightNewer narrows the comparison to a single yes/no answer.
 */
package com.lorvodex.xhsreactnative.util

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueNotNull

object XhsReactLibUtil {

    /**
     * This is the result of compareVersions, named from the left argument's point of view.
     */
    enum class COMPARE_TYPE {
        // 左大
        LEFT_BIGGER_RIGHT,

        //右大
        RIGHT_BIGGER_LEFT,

        // 相等
        EQUAL
    }

    /**
     * 比较两个基于点分格式的数字版本号
     * 数字版本号的格式要求如 1.2.5
     *
     * version1 { COMPARE_TYPE -> null}
     * null { COMPARE_TYPE -> null}
     *
     * null { COMPARE_TYPE -> null}
     * version2 { COMPARE_TYPE -> null}
     *
     * 不含点号或无法解析为数字时同样返回 null。
     */
    fun compareVersions(version1: String?, version2: String?): COMPARE_TYPE? {
        if (version1 == null || version2 == null) {
            return null
        }

        return try {
            if (!version1.contains(".") || !version2.contains(".")) {
                return null
            } else {
                // Each segment is parsed as an Int, so "1.10" beats "1.9". A non-numeric or empty
                // segment, as in "1.a" or "1..2", throws and is caught as null.
                var left = version1.split(".").map { it.toInt() }
                var right = version2.split(".").map { it.toInt() }

                val minLen = minOf(left.size, right.size)

                for (i in 0 until minLen) {
                    if (left[i] < right[i]) {
                        return COMPARE_TYPE.RIGHT_BIGGER_LEFT
                    } else if (left[i] > right[i]) {
                        return COMPARE_TYPE.LEFT_BIGGER_RIGHT
                    }
                }

                // When all shared segments match, the longer list wins. For example, "1.2.0" vs
                // "1.2" gives LEFT_BIGGER_RIGHT even though the extra segment is zero.
                if (left.size > right.size) {
                    return COMPARE_TYPE.LEFT_BIGGER_RIGHT
                } else if (left.size < right.size) {
                    return COMPARE_TYPE.RIGHT_BIGGER_LEFT
                } else {
                    return COMPARE_TYPE.EQUAL
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 判断 rn 内是否开启了初始化优化项。
     */
    fun getRnInitOpt(): Boolean {
        // Passes true as the default value for the rn_service_init_opt key.
        return defaultCenter.getValueNotNull("rn_service_init_opt", true)
    }

    /**
     * 比较版本，当且仅当，右边的版本更大时，返回true。
     */
    fun isRightNewer(version1: String?, version2: String?): Boolean {
        val compareResult = compareVersions(version1, version2)
        // EQUAL, LEFT_BIGGER_RIGHT and a null result all give false.
        return compareResult == COMPARE_TYPE.RIGHT_BIGGER_LEFT
    }

}
