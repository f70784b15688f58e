package com.lorvodex.dots

/**
 * 进入Dots的页面来源类型（分享回流）。
 *
 * @param str
 */
enum class DotsPageShareSource(val str: String) {
    /**
     * 分享 XHS 内部
     */
    IN_APP("insitesharingreturn"),

    /**
     * 分享 XHS 外部 link
     */
    OUT_APP_LINK("outsitesharinglinkreturn"),

    /**
     * 分享 XHS 外部 pic
     */
    OUT_APP_PIC("outsitesharingpicreturn"),

    /**
     * 未知
     */
    UNKNOWN("unknown"),
    /**
     * fromStr matches these strings exactly, so renaming one makes its old value parse as UNKNOWN.
     */
    ;

    companion object {
        /**
         * 根据字符串反解回 DotsPageShareSource。
         *
         * @param str 字符串值
         * @return 对应的 DotsPageShareSource，如果未找到则返回 UNKNOWN。
         */
        fun fromStr(str: String): DotsPageShareSource {
            // 遍历所有定义在这个枚举类中的值
            for (enumValue in values()) {
                // 检查当前枚举值的 str 字段是否与传入的字符串匹配
                if (enumValue.str == str) {
                    return enumValue
                }
            }

            // Any unmatched input, including a different letter case, lands here, so callers never
            // receive null.
            return UNKNOWN
        }
    }
}
