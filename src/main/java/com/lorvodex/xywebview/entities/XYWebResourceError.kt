/*
 * Exposes a resource error's integer code and its text description.
 */
package com.lorvodex.xywebview.entities

interface XYWebResourceError {
    fun getErrorCode(): Int
    fun description(): CharSequence
}
