/*
 * Holds two capture settings: a boolean defaulting to false and a type defaulting to 1.
 */
package com.lorvodex.android.page.monitor.model

class CaptureConfig constructor(val uiThread: Boolean = false, val type: Int = 1) {
    companion object
}
