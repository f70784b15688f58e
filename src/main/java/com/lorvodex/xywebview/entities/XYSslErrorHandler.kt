/*
 * Answers an SSL error by either proceeding or cancelling.
 */
package com.lorvodex.xywebview.entities

interface XYSslErrorHandler {
    fun proceed()
    fun cancel()
}
