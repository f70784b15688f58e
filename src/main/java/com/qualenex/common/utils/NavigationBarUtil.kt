/*
 * Reads and changes the system navigation bar of an Android window: its size, whether it is
 * showing, its colour, its light or dark flag and whether it is hidden. Visibility is worked out
 * in layers. getNavigationBarCurrentHeight asks isNavigationBarShow, which starts from the height
 * resource read by getNavigationBarHeight. It then rules the bar out through vendor settings
 * checks chosen with RomUtil, and finally compares screen metrics in isHasNavigationBar.
 * adjustImmersiveNavigationBar uses that chain to pad a root view. Every method except
 * setCustomColor first asks PatchProxy, and returns its result or returns early when the call is
 * reported as supported.
 */
package com.qualenex.common.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.Insets
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.qualenex.common.view.setPaddingBottom
import com.lorvodex.robust.PatchProxy

object NavigationBarUtil {

    /**
     * 判断是否有底部虚拟导航
     */
    private fun isHasNavigationBar(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12782)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        } else {
            val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Real metrics cover the whole physical screen while getMetrics gives the area left
            // for the app, so a gap between the two is read as room taken by system bars.
            val display: Display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            val realHeight = metrics.heightPixels
            val realWidth = metrics.widthPixels
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            // If the app area plus a full bar would exceed the real screen, there is no room for a
            // bar. Example: real height 2400, app height 2280 and bar 120 give 2400, not more than
            // 2400, so the checks below run. An app height of 2400 would give 2520 and return
            // false.
            return if (displayHeight + getNavigationBarHeight(context) > realHeight) {
                false
            } else {
                // On Android 11 and later, an Activity context reads navigation-bar insets
                // directly, and a bar on the bottom, left or right counts. Otherwise a shortfall
                // of the app area in either dimension counts as a bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context is Activity) {
                    val windowMetrics = wm.currentWindowMetrics
                    val windowInsets: WindowInsets = windowMetrics.windowInsets
                    val insets: Insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
                    insets.bottom > 0 || insets.left > 0 || insets.right > 0
                } else realWidth - displayWidth > 0 || realHeight - displayHeight > 0
            }
        }
    }

    /**
     * 三星系统用来判断底部虚拟键是否隐藏且隐藏了，true则隐藏了，false则反之
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isSamSungNavigationBarShow(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12781)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else {
            // Returns true only when the Samsung global setting reads 0; a missing setting throws
            // SettingNotFoundException and yields false.
            try {
                val result =
                    Settings.Global.getInt(context.contentResolver, "navigationbar_hide_bar_enabled")
                result == 0
            } catch (e: Settings.SettingNotFoundException) {
                false
            }
        }
    }

    /**
     * 沉浸式隐藏底部虚拟导航的全局适配
     *
     * @param window 当前activity窗口
     */
    fun adjustImmersiveNavigationBar(window: Window?, rootView: View) {
        if (PatchProxy.proxyVoid2Para(window, rootView, this, NavigationBarUtil::class.java, 12789)) {
            return
        }
        if (window == null) {
            return
        }
        // Lets the window draw its own bar backgrounds and lay content out under the status bar
        // and behind the navigation bar, with a layout that stays stable as bars show or hide.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Content now extends behind the navigation bar, so the currently visible bar height, 0
        // when the bar is found hidden, goes to the root view through setPaddingBottom.
        rootView.setPaddingBottom(getNavigationBarCurrentHeight(window.context))
    }

    /**
     * 获取底部虚拟导航的高度，有虚拟导航获取值比较准，为0则表示没有虚拟导航或虚拟导航被隐藏且界面适配了全面屏
     */
    fun getNavigationBarHeight(context: Context?): Int {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12766)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        if (context == null) {
            return 0
        }
        var result = 0
        val resources = context.resources
        // This is the configured bar size and does not say whether the bar is visible now; an id
        // of 0 means the resource is absent and the result stays 0.
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 隐藏底部虚拟导航
     */
    fun hideSystemNavigationBar(window: Window?) {
        if (PatchProxy.proxyVoid1Para(window, this, NavigationBarUtil::class.java, 12795)) {
            return
        }
        if (window == null || window.decorView == null) {
            return
        }
        // Android 11 and later use the platform controller, and earlier versions use the AndroidX
        // compat controller on the decor view. In both paths a swipe can bring the bar back
        // briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsetsCompat.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            val insetsController = ViewCompat.getWindowInsetsController(window.decorView)
            val decorView = window.decorView
            val windowInsetsController = ViewCompat.getWindowInsetsController(decorView)
            windowInsetsController?.hide(WindowInsetsCompat.Type.navigationBars())
            insetsController?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * 判断虚拟导航栏是否显示
     */
    fun isNavigationBarShow(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12769)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // A zero height ends the check. Otherwise the bar counts as shown only when no vendor
        // check fires and isHasNavigationBar also finds room for it. The vendor checks are EMUI
        // with the minimised-bar setting, MIUI below 12 with forced gesture navigation, Vivo with
        // gesture navigation, and Samsung with its setting reading 0.
        val height = getNavigationBarHeight(context)
        val util = RomUtil
        return if (height == 0) false else !(util.isEmui() && isHuaWeiHideNav(context) || (util.isMiui() && isMiuiFullScreen(context) && util.getMiuiVersion() < 12 || (util.isVivo() && isVivoFullScreen(
            context
        ) || util.isSamsung() && isSamSungNavigationBarShow(context)))) && isHasNavigationBar(
            context
        )
    }

    /**
     * 清除浅色导航栏标志
     */
    fun setNavigationBarDarkMode(activity: Activity?) {
        if (PatchProxy.proxyVoid1Para(activity, this, NavigationBarUtil::class.java, 12792)) {
            return
        }
        SystemUIUtil.clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }

    /**
     * 添加浅色导航栏标志及全屏布局标志
     */
    fun setNavigationBarLightMode(activity: Activity?) {
        if (PatchProxy.proxyVoid1Para(activity, this, NavigationBarUtil::class.java, 12791)) {
            return
        }
        // The fullscreen layout flag is added along with the light flag, so content is also laid
        // out under the status bar.
        SystemUIUtil.appendSystemUiFlags(
            activity,
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
    }

    fun setNavigationBarDarkMode(window: Window?) {
        if (PatchProxy.proxyVoid1Para(window, this, NavigationBarUtil::class.java, 12794)) {
            return
        }
        SystemUIUtil.clearSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }

    fun setNavigationBarLightMode(window: Window?) {
        if (PatchProxy.proxyVoid1Para(window, this, NavigationBarUtil::class.java, 12793)) {
            return
        }
        SystemUIUtil.appendSystemUiFlags(
            window,
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
    }

    /**
     * 华为手机隐藏了底部虚拟导航栏或者切换成全面屏时用来判断，true则隐藏了，false则反之
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isHuaWeiHideNav(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12771)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // A missing setting defaults to 0, so devices without it read as not hidden.
        val result = Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0)
        return result != 0
    }

    /**
     * MIUI和Vivo手机开启了全面屏时用来判断，true则隐藏了，false则反之
     */
    private fun isMiuiFullScreen(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12773)
        if (patchProxyResult.isSupported){
            return patchProxyResult.result as Boolean
        }
        // Any non-zero value counts as forced full-screen gesture mode; an absent setting reads as
        // 0.
        val result = Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0)
        return result != 0
    }

    /**
     * Reads the secure settings table rather than the global one; non-zero means gesture
     * navigation is on, which isNavigationBarShow treats as a hidden bar.
     */
    private fun isVivoFullScreen(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12777)
        if (patchProxyResult.isSupported){
            return patchProxyResult.result as Boolean
        }
        val result = Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0)
        return result!= 0
    }

    /**
     * 如果虚拟导航被隐藏就返回0，没被隐藏就返回虚拟导航的高度
     */
    fun getNavigationBarCurrentHeight(context: Context?): Int {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, NavigationBarUtil::class.java, 12768)
        // The full resource height is returned only when isNavigationBarShow confirms the bar; a
        // null context or a hidden bar gives 0.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Int
        } else if (context != null && isNavigationBarShow(context)) {
            getNavigationBarHeight(context)
        } else 0
    }

    /**
     * The navigation bar takes the view's plain background colour, so a bottom panel seems to
     * continue under it. A view without a plain colour background leaves the bar unchanged.
     */
    fun setCustomColor(window: Window?, view: View) {
        // A null background also fails the safe cast and returns here, and a null window changes
        // nothing.
        val color = (view.background as? ColorDrawable)?.color ?: return
        window?.navigationBarColor = color
    }

    /**
     * 设置导航栏的颜色
     */
    fun setNavigationColor(activity: Activity?, @ColorInt color: Int) {
        if (PatchProxy.proxyVoid2Para(activity, color, this, NavigationBarUtil::class.java, 12788)) {
            return
        }
        val window = activity?.window
        window?.navigationBarColor = color
    }
}
