/*
 * Tells whether a navigation is only being queried or actually opened.
 */
package com.lorvodex.component.impl

enum class NavigateState {
    /**
     * 查询状态
     */
    QUERY,

    /**
     * 打开状态
     */
    NAVIGATE
}
