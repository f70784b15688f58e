package com.lorvodex.dots.entities.stream

/**
 * 事件的操作标识枚举
 */
enum class DotsStreamEventAction(val value: String) {
    /** 重新加载 */
    RELOAD("reload"),
    /** 跳转页面 */
    NAVIGATE("navigate"),
    /** 显示Toast提示 */
    TOAST("toast"),
    /** 刷新会话 */
    REFRESH_SESSION("refresh_session"),
    /** 请求权限 */
    REQUEST_PERMISSION("request_permission"),
    /** 未知操作 */
    UNKNOWN("unknown");

    companion object {
        /**
         * 字符串解析为事件操作枚举
         * @param action action字符串
         * @return 对应的枚举值，无匹配则返回UNKNOWN
         */
        fun fromString(action: String): DotsStreamEventAction {
            // Matching is exact and case-sensitive, so an empty, unlisted or differently cased
            // string yields UNKNOWN instead of throwing.
            return DotsStreamEventAction.entries.find { it.value == action } ?: UNKNOWN
        }
    }
}
