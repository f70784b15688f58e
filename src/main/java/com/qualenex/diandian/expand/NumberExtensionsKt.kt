package com.qualenex.diandian.expand

/**
 * 将一个int 类型的数值转换为 万 的单位字符串
 *
 * @return 单位为 万 级别的字符串
 */
fun Int.formatCompactInt(): String {
    // Negative values also take this branch, so they are always returned unformatted.
    return if (this < 10000) {
        toString()
    } else {
        // Worked example: 12345 gives "1.2万", and 100000 gives "10.0万", which the replace turns
        // into "10万".
        String.format("%.1f万", this / 10000.0).replace(".0万", "万")
    }
}

/**
 * 将一个long 类型的数值转换为 万、亿 的单位字符串
 *
 * @return 单位为 万、亿 级别的字符串
 */
fun Long.formatCompactLong(): String {
    return when {
        this < 10000L -> {
            // 如果数值小于1万，直接返回原始数值的字符串
            toString()
        }
        // Worked example: 250_000_000 gives "2.5亿", and 300_000_000 gives "3亿".
        this < 100_000_000L -> {
            // 如果数值小于1亿，转换为以万为单位的字符串
            String.format("%.1f万", this / 10000.0).replace(".0万", "万")
        }
        else -> {
            // 数值不小于1亿，转换为以亿为单位的字符串
            String.format("%.1f亿", this / 100_000_000.0).replace(".0亿", "亿")
        }
    }
}
