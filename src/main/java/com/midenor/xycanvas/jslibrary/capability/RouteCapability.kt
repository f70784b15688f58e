/*
 * Declares the host hook that opens a URL on behalf of a template card, using the given Android
 * Context.
 */
package com.midenor.xycanvas.jslibrary.capability

import android.content.Context

import androidx.annotation.Keep

import com.midenor.xycanvas.jslibrary.api.TemplateJSCard

@Keep
abstract class RouteCapability : NativeCapability {
  abstract fun route(context: Context, templateCard: TemplateJSCard, url: String)
}
