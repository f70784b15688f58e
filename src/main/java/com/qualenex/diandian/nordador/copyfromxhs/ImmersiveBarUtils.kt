/*
 * Lets page content draw under transparent status and navigation bars and chooses dark or light
 * bar icons. It uses window flags plus the decorView systemUiVisibility bits. Each method reads
 * the current bits and only ORs in or clears its own, so the calls can be combined without undoing
 * one another. setTransparentStatusBar calls setLightStatusBar only when setLightMode is true,
 * while setTransparentNavigationBar always calls setLightNavigationBar.
 */
package com.qualenex.diandian.nordador.copyfromxhs

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object ImmersiveBarUtils {

    /**
     * 设置透明状态栏
     */
    fun setTransparentStatusBar(window: Window, lightIcons: Boolean, setLightMode: Boolean = true) {
        // 将状态栏设置为透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The translucent flag overrides statusBarColor, so it is cleared. Drawing the system bar
        // backgrounds is required for the color set below to apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 设置全屏和透明状态栏标志
        var systemUiVisibility = window.decorView.systemUiVisibility
        // Lays out the content as if the status bar were absent, so the content starts at the
        // screen top.
        systemUiVisibility = systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Keeps the reported insets fixed while bars show or hide, so the layout does not jump.
        systemUiVisibility = systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // The merged value is written back, so any icon flag already set is kept.
        window.decorView.systemUiVisibility = systemUiVisibility

        // 设置状态栏颜色为透明
        window.statusBarColor = Color.TRANSPARENT

        // With setLightMode false, the icon color stays as it was.
        if (setLightMode) {
            setLightStatusBar(window, lightIcons)
        }
    }

    /**
     * 设置透明导航栏
     */
    fun setTransparentNavigationBar(window: Window, lightIcons: Boolean) {
        // 将导航栏设置为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the system may draw a contrast scrim over the navigation bar. Turning it
            // off lets the transparent color show.
            window.isNavigationBarContrastEnforced = false
        }

        // 设置导航栏颜色为透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )

        // 透明导航栏的系统UI可见性设置
        val systemUiVisibility = window.decorView.systemUiVisibility
        // Content is laid out under the navigation bar. The bar itself stays visible.
        val newSystemUiVisibility = systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        window.decorView.systemUiVisibility = newSystemUiVisibility
        window.navigationBarColor = Color.TRANSPARENT

        // 设置导航栏图标颜色
        setLightNavigationBar(window, lightIcons)
    }

    /**
     * 设置浅色/深色状态栏图标
     */
    fun setLightStatusBar(window: Window, lightIcons: Boolean) {
        // The current bits are read so that only the light-status flag changes.
        val systemUiVisibility = window.decorView.systemUiVisibility
        // lightIcons true clears LIGHT_STATUS_BAR, which gives light icons for dark backgrounds.
        // false sets the flag, which gives dark icons.
        val newSystemUiVisibility = if (lightIcons) {
            // 浅色图标
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            // 深色图标
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = newSystemUiVisibility
    }

    /**
     * 设置浅色/深色导航栏图标
     */
    fun setLightNavigationBar(window: Window, lightIcons: Boolean) {
        // The light navigation flag exists from API 26. Below that, this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val systemUiVisibility = window.decorView.systemUiVisibility
            val newSystemUiVisibility = if (lightIcons) {
                // This is the same mapping as for the status bar: true clears the flag, giving
                // light icons, and false sets it, giving dark icons.
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            window.decorView.systemUiVisibility = newSystemUiVisibility
        }
    }
}
