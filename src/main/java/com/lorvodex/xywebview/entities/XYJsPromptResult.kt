/*
 * Answers a JavaScript prompt by cancelling or confirming, optionally with a value.
 */
package com.lorvodex.xywebview.entities

interface XYJsPromptResult {
    fun cancel()
    fun confirm()
    fun confirm(value: String?)
}
