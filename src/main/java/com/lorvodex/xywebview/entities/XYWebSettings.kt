/*
 * Holds a group of optional WebView settings as one immutable value; the plugin setting reuses the
 * android.webkit.WebSettings.PluginState enum.
 */
package com.lorvodex.xywebview.entities

import android.webkit.WebSettings

import androidx.annotation.RequiresApi

/**
 * All twenty-one properties are nullable and default to null, so an instance can be built with
 * named arguments for just a few settings. The generated copy, equals and hashCode treat null like
 * any other value.
 */
data class XYWebSettings @RequiresApi constructor(
    val javaScriptEnabled: Boolean? = null,
    val allowFileAccess: Boolean? = null,
    val allowFileAccessFromFileURLs: Boolean? = null,
    val allowContentAccess: Boolean? = null,
    val allowUniversalAccessFromFileURLs: Boolean? = null,
    val domStorageEnabled: Boolean? = null,
    val mediaPlaybackRequiresUserGesture: Boolean? = null,
    val mixedContentMode: Int? = null,
    val textZoom: Int? = null,
    val userAgent: String? = null,
    val builtInZoomControls: Boolean? = null,
    val pluginState: WebSettings.PluginState? = null,
    val databaseEnabled: Boolean? = null,
    val useWideViewPort: Boolean? = null,
    val supportMultipleWindows: Boolean? = null,
    val javaScriptCanOpenWindowsAutomatically: Boolean? = null,
    val loadsImagesAutomatically: Boolean? = null,
    val lightTouchEnabled: Boolean? = null,
    val needInitialFocus: Boolean? = null,
    val loadWithOverviewMode: Boolean? = null,
    val supportZoom: Boolean? = null,
)
