/*
 * Answers a JavaScript dialog result by either cancelling or confirming it.
 */
package com.lorvodex.xywebview.entities

interface XYJsResult {
    fun cancel()
    fun confirm()
}
