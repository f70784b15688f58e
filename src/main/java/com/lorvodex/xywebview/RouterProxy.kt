/*
 * Declares a single callback that routes a URL using a context.
 */
package com.lorvodex.xywebview

import android.content.Context

interface RouterProxy {
	fun route(url: String, context: Context)
}
