/*
 * Launches external map apps with geo: URIs and sends map requests to a MapFactory. loc builds the
 * URI with encodedName, adds a zoom level through zoomUri, and then checks, adjusts and starts the
 * Intent. startActivity applies the same check and start steps to an Intent the caller provides.
 * parseType maps package names to the MAP_TYPE strings that mapToDest passes on to MapFactory, and
 * the small string helpers check or parse names and numbers.
 */
package com.qualenex.common.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.lorvodex.android.redutils.map.MapFactory
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.widgets.toast.XHSToast

object MapUtils {

    /**
     * Raw suffix added by zoomUri. It assumes the URI already has a query, which every branch of
     * loc provides through "?q=".
     */
    private const val zoom = "&z=18"

    const val PACKAGE_GOOGLE_EARTH = "com.google.earth" //谷歌地球
    const val PACKAGE_GOOGLE_MAP = "com.google.android.apps.maps" //谷歌地图
    const val PACKAGE_BAIDU = "com.baidu.BaiduMap" //百度
    const val PACKAGE_TENCENT = "com.tencent.map" //腾讯
    const val PACKAGE_GAODE = "com.autonavi.minimap" //高德

    const val COORDINATE_ORIGIN = "wgs84"
    /**
     * Fallback label used by loc when no usable name is given.
     */
    val DEF_NAME = "目标地址"
    val APP_NAME = "点点"
    val ENCODED_APP_NAME: String = Uri.encode(APP_NAME)

    @JvmStatic
    fun encodedName(packageName: String, name: String):String{
        return if (packageName == PACKAGE_GOOGLE_MAP || packageName == PACKAGE_GAODE) {
            Uri.encode(name)
        }else {
            name
        }
    }

    /**
     * 跳转三方地图
     */
    @JvmStatic
    fun loc(
        context: Context, packageName: String, name: String?, gps: CoorUnit,
    ) {
        //指定坐标：geo:latitude,longitude?q=lat,lng(label)
        var uriStringLocation = ""
        // Without valid coordinates the name is searched at 0,0. A null name becomes DEF_NAME, but
        // a blank name is passed through unchanged.
        if (!gps.isValid()) {
            uriStringLocation = "geo:" + 0 + "," + 0 + "?q=" + encodedName(packageName,name?:DEF_NAME)
        } else if (strIsValid(name)) {//显示名称
            // 同时存在经纬度和名称
            val lat = gps.lat
            val lng = gps.long
            uriStringLocation = "geo:" + lat + "," + lng + "?q=" + encodedName(packageName,name!!)
        } else if (packageName == PACKAGE_GOOGLE_MAP) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("geo:")
            stringBuilder.append(0)
            stringBuilder.append(",")
            stringBuilder.append(0)
            stringBuilder.append("?q=")
            stringBuilder.append(gps.lat)
            stringBuilder.append(",")
            stringBuilder.append(gps.long)
            stringBuilder.append("(")
            stringBuilder.append(
                encodedName(packageName,DEF_NAME)
            )
            stringBuilder.append(")")
            uriStringLocation = stringBuilder.toString()
        } else {
            // Other apps get the coordinates in the geo: position and the unencoded DEF_NAME as
            // the query, for example "geo:39.9,116.4?q=" followed by the raw label.
            val stringBuilder = StringBuilder()
            stringBuilder.append("geo:")
            stringBuilder.append(gps.lat)
            stringBuilder.append(",")
            stringBuilder.append(gps.long)
            stringBuilder.append("?q=")
            stringBuilder.append(
                encodedName(packageName,DEF_NAME)
            )
            uriStringLocation = stringBuilder.toString()
        }

        // 是否支持放大缩小
        val uri = zoomUri(packageName, uriStringLocation)

        val intent = Intent(Intent.ACTION_VIEW, uri)
            .setPackage(packageName) // 指定包名
        // 判断是否可以打开地图
        if (intent.resolveActivity(context.packageManager) == null) {
            XHSToast.showToast("当前地图版本不支持，请升级到最新")
            return
        }

        // 百度和高德使用 category_default，其他地图使用 category_browsable
        if (listOf(PACKAGE_BAIDU, PACKAGE_GAODE).contains(packageName)) {
            intent.addCategory(Intent.CATEGORY_DEFAULT)
        } else {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // Clears the component and the selector so that the Intent is resolved only by its action,
        // data, package and categories when it starts.
        intent.component = null
        intent.selector = null
        if (context is Activity) {
            // With an Activity the request code -1 asks for no result, and the Boolean returned by
            // startActivityIfNeeded is ignored.
            context.startActivityIfNeeded(intent, -1)
        } else {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The assignment
            // replaces any flags that were already set.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        // 判断是否可以打开地图
        if (intent.resolveActivity(context.packageManager) == null) {
            XHSToast.showToast("当前地图版本不支持，请升级到最新")
            return
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        if (context is Activity) {
            context.startActivityIfNeeded(intent, -1)
        } else {
            context.startActivity(intent)
        }
    }

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class TypeMap

    /**
     * type 地图
     * {@link MapUtils.TypeMap}
     */
    const val MAP_TYPE_GOOGLE = "google"
    const val MAP_TYPE_OTHER = "other"
    const val MAP_TYPE_GAODE = "amap"
    const val MAP_TYPE_BAIDU = "baidu"
    const val MAP_TYPE_TENCENT = "tencent"

    /**
     * 解析地图类型
     */
    @JvmStatic
    fun parseType(packageName: String): String {
        // Any package not listed here, Google Earth included, maps to MAP_TYPE_OTHER.
        return when (packageName) {
            PACKAGE_GOOGLE_MAP -> MAP_TYPE_GOOGLE
            PACKAGE_BAIDU -> MAP_TYPE_BAIDU
            PACKAGE_GAODE -> MAP_TYPE_GAODE
            PACKAGE_TENCENT -> MAP_TYPE_TENCENT
            else -> MAP_TYPE_OTHER
        }
    }

    /**
     * 谷歌&谷歌地球 支持地图放大/缩小 其他不支持
     */
    @JvmStatic
    private fun supportZoom(packageName: String?): Boolean {
        return packageName == PACKAGE_GOOGLE_MAP || packageName == PACKAGE_GOOGLE_EARTH
    }

    /**
     * 谷歌&谷歌地球 支持地图放大/缩小 其他不支持
     * @param packageName 包名
     * @param uriStringLocation 位置信息
     */
    @JvmStatic
    fun zoomUri(packageName: String, uriStringLocation: String): Uri {
        // Only PACKAGE_GOOGLE_MAP and PACKAGE_GOOGLE_EARTH get the "&z=18" suffix; every other
        // package's string is parsed unchanged.
        return if (supportZoom(packageName)) {
            Uri.parse(uriStringLocation + zoom)
        } else {
            Uri.parse(uriStringLocation)
        }
    }

    fun strIsDouble(str: String?): Boolean {
        val double: Double? = try {
            str?.toDouble()
        } catch (e: NumberFormatException) {
            return false
        }
        return double != null
    }

    /**
     * False for null, empty or whitespace-only text.
     */
    fun strIsValid(str: String?): Boolean {
        return str != null && !str.isBlank()
    }

    /**
     * Unparsable input gives 0.0, which cannot be told apart from the result for "0".
     */
    fun string2Double(ds: String): Double {
        var double = 0.0
        try {
            double = ds.toDouble()
        } catch (e: NumberFormatException) {
        }
        return double
    }

    /**
     * 跳转第三方地图
     * @param mapLocationInfo 经纬度 & 地址信息  一定要填好！！！
     * @param mapType 地图类型 {@link MapUtils.TypeMap}
     */
    fun mapToDest(context: Context, mapLocationInfo: MapLocationInfo, mapType: String) {
        // 主线程跳转UI
        UIUtil.runOnUiThread(Runnable {
            // Runs on the UI thread. A direction value of false calls locate, and true calls
            // planRoute, each on a new MapFactory built from the same name, coordinates and
            // mapType.
            if (!mapLocationInfo.direction) {
                MapFactory(context, mapLocationInfo.name, mapLocationInfo.coordinate, mapType).locate()
            } else {
                MapFactory(context, mapLocationInfo.name, mapLocationInfo.coordinate, mapType).planRoute()
            }
        })
    }
}
