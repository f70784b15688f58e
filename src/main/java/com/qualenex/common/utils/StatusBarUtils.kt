package com.qualenex.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat

/**
 * Status bar helpers: its height, its colour, drawing the page behind it, and light (dark icons)
 * or dark (light icons) mode for the page under it.
 */
object StatusBarUtils {

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /** Colours the status bar and picks icons that stay readable on that colour. */
    @JvmStatic
    fun applyStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        if (Color.alpha(color) != 0) {
            setLightStatusBar(activity, isLightColor(color))
        }
    }

    /** Draws the page behind a transparent status bar. */
    @JvmStatic
    fun adjustMaterialTheme(activity: Activity) {
        setStatusBarTransparent(activity)
    }

    /** Initial state of a page that draws behind the status bar: transparent, dark icons. */
    @JvmStatic
    fun initStatusBar(activity: Activity) {
        setStatusBarTransparent(activity)
        setLightMode(activity)
    }

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setTransparent(activity: Activity) {
        setStatusBarTransparent(activity)
    }

    /** Light page: dark status bar icons. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        setLightStatusBar(activity, true)
    }

    /** Dark page: light status bar icons. */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        setLightStatusBar(activity, false)
    }

    @JvmStatic
    fun setStatusBarLightMode(activity: Activity) {
        setLightMode(activity)
    }

    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity) {
        setDarkMode(activity)
    }

    private fun setLightStatusBar(activity: Activity, light: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    private fun isLightColor(color: Int): Boolean {
        val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return luminance >= 160
    }
}
