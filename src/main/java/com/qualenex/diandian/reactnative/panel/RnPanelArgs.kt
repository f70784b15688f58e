package com.qualenex.diandian.reactnative.panel

import android.net.Uri
import android.os.Bundle
import java.util.UUID

/**
 * The arguments of one RN panel, kept in a Bundle so they survive as fragment arguments and intent
 * extras. Each option is read from the rn_panel shell's own query parameters (the params Bundle
 * given to [create]) and else from the inner rn URL's query; missing or malformed values take
 * the defaults below.
 */
class RnPanelArgs(private val bundle: Bundle) {

    companion object {
        private const val KEY_INNER_URL = "rn_panel_inner_url"
        private const val KEY_INSTANCE_ID = "rn_panel_instance_id"

        // the router's defaults for rn_panel pages: three quarters of the screen, 16dp corners
        private const val DEFAULT_RATIO = 0.75f
        private const val DEFAULT_CORNER = 16f

        fun create(url: String, params: Bundle): Bundle {
            val arguments = Bundle()
            params.keySet().forEach { key ->
                params.getString(key)?.let { arguments.putString(key, it) }
            }
            arguments.putString(KEY_INNER_URL, url)
            if (arguments.getString(KEY_INSTANCE_ID).isNullOrEmpty()) {
                arguments.putString(KEY_INSTANCE_ID, UUID.randomUUID().toString())
            }
            return arguments
        }
    }

    val innerUrl: String
        get() = bundle.getString(KEY_INNER_URL).orEmpty()

    val instanceId: String
        get() = bundle.getString(KEY_INSTANCE_ID).orEmpty()

    private val innerUri: Uri? by lazy {
        try {
            Uri.parse(innerUrl)
        } catch (_: Exception) {
            null
        }
    }

    private fun value(key: String): String? {
        bundle.getString(key)?.let { return it }
        return try {
            innerUri?.takeIf { it.isHierarchical }?.getQueryParameter(key)
        } catch (_: Exception) {
            null
        }
    }

    private fun flag(key: String): Boolean = value(key).let { it == "true" || it == "1" }

    val ratioType: String get() = value("ratioType").orEmpty()

    /** Height of the half state as a share of the screen height. */
    val ratio: Float
        get() = (value("ratio") ?: value("halfShadowHeight"))?.toFloatOrNull() ?: DEFAULT_RATIO

    /** Corner radius of the sheet's top corners, in dp. */
    val halfShadowCorner: Float get() = value("halfShadowCorner")?.toFloatOrNull() ?: DEFAULT_CORNER

    val backLink: String get() = value("backLink").orEmpty()
    val backgroundColor: String get() = value("backgroundColor").orEmpty()
    val maskBackgroundColor: String get() = value("maskBackgroundColor").orEmpty()
    val customNavBarColor: String get() = value("customNavBarColor").orEmpty()

    val isPullFull: Boolean get() = flag("pullFull")
    val isBackHalf: Boolean get() = flag("backHalf")
    val isLockAtFull: Boolean get() = flag("lockAtFull")
    val isShowGrabber: Boolean get() = flag("showGrabber")
    val isDisableScrimClose: Boolean get() = flag("disableScrimClose")
    val isIndependentContainer: Boolean get() = flag("independentContainer")
    val isDelayInitRnContainer: Boolean get() = flag("delayInitRnContainer")
    val isUseActivityTransition: Boolean get() = flag("useActivityTransition")
    val isNestedScrollEnableCompat: Boolean get() = flag("nestedScrollEnableCompat")
    val isEnableStateNotification: Boolean get() = flag("enableStateNotification")
    val isEnableProgressNotification: Boolean get() = flag("enableProgressNotification")
    val isDisableAutoKeyboardHeightAdjustment: Boolean get() = flag("disableAutoKeyboardHeightAdjustment")

    /**
     * The sheet's heights for a root of [screenHeight] px: the full state reaches the status bar;
     * the half state is [expectedHeightPx] when the page asked for a height, else [ratio] of the
     * screen. A "full" ratio type, a ratio of 1 or more, or a half state as tall as the full one
     * gives a full-screen panel. The sheet's layout is full height when it can be pulled to full.
     */
    fun computeGeometry(
        screenHeight: Int,
        density: Float,
        statusBarHeight: Int,
        navigationBarHeight: Int,
        imeBottom: Int,
        expectedHeightPx: Int?,
    ): RnPanelGeometry {
        val fullHeight = (screenHeight - statusBarHeight - imeBottom).coerceAtLeast(0)
        val halfHeight = (expectedHeightPx ?: (screenHeight * ratio).toInt()).coerceIn(0, fullHeight)
        val fullScreen = ratioType == "full" || ratio >= 1f || halfHeight >= fullHeight
        val layoutHeight = if (fullScreen || isPullFull) fullHeight else halfHeight
        val peekHeight = if (fullScreen) fullHeight else halfHeight
        return RnPanelGeometry(
            layoutHeight = layoutHeight,
            peekHeight = peekHeight,
            fullScreen = fullScreen,
            imeBottom = imeBottom,
        )
    }
}
