/*
 * Turns loosely typed parameters into container settings and screen measurements.
 * parseContainerConfig runs each numeric field through parseIntOrNull. scaleByDesignWidth maps a
 * design-width value onto the current screen, and getScreenHeight reads the full physical display
 * height. parseDeeplinkConfig hands a URL to ReactDeeplinkParamsConfig.
 */
package com.lorvodex.xhsreactnative.container

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhsreactnative.entities.ReactDeeplinkParamsConfig

object ReactViewNonBlockUtils {

    fun parseContainerConfig(map: HashMap<String, Any>): ReactNonBlockContainerUIConfig {
        val proxyResult = PatchProxy.proxy1Para(
            map,
            this,
            ReactViewNonBlockUtils::class.java,
            64626
        )
        if (proxyResult.isSupported) return proxyResult.result as ReactNonBlockContainerUIConfig
        // Missing keys give null fields, and values such as 120.0 or "120" both become 120.
        val x = parseIntOrNull(map["x"])
        val y = parseIntOrNull(map["y"])
        val width = parseIntOrNull(map["width"])
        val height = parseIntOrNull(map["height"])

        // A missing animationType key leaves the field null, while an unknown number such as 7
        // becomes NONE.
        val t = map["animationType"] ?.run { when (parseIntOrNull(this)) {
            1 -> AnimationType.LEFT_IN_RIGHT_OUT
            2 -> AnimationType.BOTTOM_IN_TOP_OUT
            3 -> AnimationType.TOP_IN_BOTTOM_OUT
            else -> AnimationType.NONE
        }
        }

        return ReactNonBlockContainerUIConfig(
            topLeftX = x,
            topLeftY = y,
            width = width,
            height = height,
            animationType = t
        )
    }

    fun parseIntOrNull(o: Any?): Int? {
        val proxyResult = PatchProxy.proxy1Para(o, this, ReactViewNonBlockUtils::class.java, 64628)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int?
        }
        if (o == null) return null
        return o.toString().toDouble().toInt()
    }

    fun scaleByDesignWidth(integer: Int?): Int? {
        val proxyResult = PatchProxy.proxy1Para(
            integer,
            this,
            ReactViewNonBlockUtils::class.java,
            64635
        )
        if (proxyResult.isSupported) return proxyResult.result as Int?
        if (integer == null) {
            return null
        }
        val screenWidth = UIUtil.getScreenWidth(XYUtilsCenter.getApp())
        val displayMetrics = Resources.getSystem().displayMetrics
        // Converts the pixel width to dp, rounded to the nearest whole number: 1080 px at density
        // 3 gives 360 dp.
        val dpWidth = (screenWidth / displayMetrics.density + 0.5f).toInt()
        // Scales against a 375 dp design width: at 360 dp, 100 becomes (100 * 0.96).toInt() = 96.
        return (integer * (dpWidth.toFloat() / 375)).toInt()
    }

    fun getScreenHeight(): Int {
        val proxyResult = PatchProxy.proxy0Para(
            this,
            ReactViewNonBlockUtils::class.java,
            64632
        )
        if (proxyResult.isSupported) return proxyResult.result as Int
        val application = XYUtilsCenter.getApp()

        val dm = XYUtilsCenter.getApp().resources.displayMetrics
        val localDisplayMetrics = DisplayMetrics()
        // Filling a copy leaves the Resources' own DisplayMetrics unchanged when getRealMetrics
        // writes the real size.
        localDisplayMetrics.setTo(dm)
        (application.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(
            localDisplayMetrics
        )
        // getRealMetrics covers the whole display, so the height includes areas such as the status
        // and navigation bars.
        return localDisplayMetrics.heightPixels
    }

    fun parseDeeplinkConfig(url: String): ReactDeeplinkParamsConfig<ReactNonBlockContainerUIConfig> {
        val proxyResult = PatchProxy.proxy1Para(
            url,
            this,
            ReactViewNonBlockUtils::class.java,
            64629
        )
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as ReactDeeplinkParamsConfig<ReactNonBlockContainerUIConfig>
        }
        val config = ReactDeeplinkParamsConfig<ReactNonBlockContainerUIConfig>()
        return config.convertUrlToModel(url)
    }
}
