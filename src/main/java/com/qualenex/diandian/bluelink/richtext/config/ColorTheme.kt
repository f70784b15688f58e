package com.qualenex.diandian.bluelink.richtext.config

/**
 * 颜色主题配置
 *
 * ## 使用示例
 * ```kotlin
 * // 使用预设主题
 * val theme = ColorTheme.blue
 *
 * // 使用自定义颜色
 * val customTheme = ColorTheme(
 *     themeId = "blue",
 *     lightColor = 0xFF0033B7.toInt(),
 *     darkColor = 0xFF5C8CD5.toInt()
 * )
 * ```
 *
 * @property themeId 主题标识符（如 "blue"、"natural"）
 * @property lightColor 浅色模式颜色值（ARGB 格式）
 * @property darkColor 深色模式颜色值（ARGB 格式）
 */
public class ColorTheme(
    public val themeId: String,
    public val lightColor: Int,
    public val darkColor: Int,
) {
    /**
     * 根据当前模式获取颜色
     *
     * @param isDarkMode 是否为深色模式
     * @return 当前模式对应的颜色值
     */
    public fun colorFor(isDarkMode: Boolean): Int =
        if (isDarkMode) darkColor else lightColor

    /**
     * Value equality over all three fields, so a custom theme reusing the id "blue" with other
     * colors is not equal to ColorTheme.blue.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorTheme) return false
        if (themeId != other.themeId) return false
        if (lightColor != other.lightColor) return false
        if (darkColor != other.darkColor) return false
        return true
    }

    /**
     * Uses the same fields as equals; Int overflow from the 31 multiplier just wraps. Change both
     * together when adding a field.
     */
    override fun hashCode(): Int {
        var result = themeId.hashCode()
        result = 31 * result + lightColor
        result = 31 * result + darkColor
        return result
    }

    /**
     * Colors print as signed decimal Ints, so 0xFF0D4087 shows as a negative number.
     */
    override fun toString(): String =
        "ColorTheme(themeId=$themeId, lightColor=$lightColor, darkColor=$darkColor)"

    /**
     * 预设颜色主题
     */
    public companion object {
        /**
         * 蓝色主题
         */
        public val blue: ColorTheme = ColorTheme(
            themeId = "blue",
            lightColor = 0xFF0D4087.toInt(),
            darkColor = 0xFF5B9BD5.toInt()
        )

        /**
         * 自然主题
         */
        public val natural: ColorTheme = ColorTheme(
            themeId = "natural",
            lightColor = 0xFF333333.toInt(),
            darkColor = 0xFFCCCCCC.toInt()
        )
    }
}
