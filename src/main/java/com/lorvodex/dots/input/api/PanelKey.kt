/*
 * Wraps a panel name; construction throws IllegalArgumentException when the string is blank.
 */
package com.lorvodex.dots.input.api

@JvmInline
value class PanelKey(val value: String) {
    init {
        require(value.isNotBlank()) { "面板标识不能为空" }
    }
}
