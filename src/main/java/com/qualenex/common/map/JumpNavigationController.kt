/*
 * Builds deep-link URIs for four external map apps and starts them to show a driving route from an
 * optional start point to a required destination. Each navigateBy method works on its own: it
 * starts from a fixed scheme URI, adds query parameters in that app's format, wraps the result in
 * an Intent and starts it through the stored Context. Any Throwable raised while building or
 * starting the Intent is logged and swallowed. Only navigateByBaidu reports the outcome to the
 * caller, by returning a Boolean.
 */
package com.qualenex.common.map

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import com.qualenex.common.map.model.XYLatLng
import com.lorvodex.xhs.log.XHSLog

class JumpNavigationController(
    private val mContext: Context,
    private var mOnJumpNavigationListener: OnJumpNavigationListener? = null
) {
    interface OnJumpNavigationListener {
        fun onNavigationItemClick(item: String)
        fun onNotInstalledApp()
    }

    /**
     * Treats the given string as a package name. An empty string returns false without a lookup.
     * Otherwise the result is true only if getApplicationInfo returns normally; the
     * GET_UNINSTALLED_PACKAGES flag also lets packages that were uninstalled but kept their data
     * count as found.
     */
    private fun isAppInstalled(uri: String): Boolean {
        if (TextUtils.isEmpty(uri)) {
            return false
        }
        return try {
            mContext.applicationContext.packageManager.getApplicationInfo(
                uri, PackageManager.GET_UNINSTALLED_PACKAGES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun navigateByBaidu(
        startPos: XYLatLng? = null,
        endPos: XYLatLng,
        startName: String? = null,
        endName: String
    ): Boolean {
        try {
            val intent = Intent()
            // The origin parameter is added only when startPos is non-null and startName is
            // non-empty, so a partial start point drops the origin completely. Each value has the
            // form "name:<name>|latlng:<lat>,<lng>"; for endName "Park" at 31.2,121.5 the
            // destination is "name:Park|latlng:31.2,121.5", which appendQueryParameter then
            // percent-encodes.
            val buildUpon = Uri.parse("baidumap://map/direction?").buildUpon()
            if (startPos != null && startName != null && startName.length > 0) {
                buildUpon.appendQueryParameter(
                    "origin",
                    "name:" + startName + "|latlng:" + startPos.latitude + "," + startPos.longitude
                )
            }
            buildUpon.appendQueryParameter(
                "destination",
                "name:" + endName + "|latlng:" + endPos.latitude + "," + endPos.longitude
            )
            buildUpon.appendQueryParameter("mode", "driving")
            buildUpon.appendQueryParameter("target", "1")
            buildUpon.appendQueryParameter("src", mContext.packageName)
            // Declares that the coordinates passed in are in the GCJ-02 system, so callers must
            // supply XYLatLng values in that system.
            buildUpon.appendQueryParameter("coord_type", "gcj02")
            intent.data = buildUpon.build()
            mContext.startActivity(intent)
            // Returning true only means startActivity did not throw. Any failure, for example no
            // activity handling the URI, is caught below and returns false.
            return true
        } catch (th: Throwable) {
            XHSLog.errorAppLog("JumpNavigationController", "navigateByBaidu th:$th")
            return false
        }
    }

    fun navigateByGaode(
        startPos: XYLatLng? = null,
        endPos: XYLatLng,
        startName: String? = null,
        endName: String?
    ) {
        try {
            // The start latitude and longitude and the start name are added independently, so a
            // start name can be sent without coordinates and the other way round.
            val buildUpon = Uri.parse("androidamap://route?").buildUpon()
            buildUpon.appendQueryParameter("sourceApplication", mContext.packageName)
            if (startPos != null) {
                buildUpon.appendQueryParameter("slat", startPos.latitude.toString())
                buildUpon.appendQueryParameter("slon", startPos.longitude.toString())
            }
            if (startName != null && startName.isNotEmpty()) {
                buildUpon.appendQueryParameter("sname", startName)
            }
            buildUpon.appendQueryParameter("dlat", endPos.latitude.toString())
            buildUpon.appendQueryParameter("dlon", endPos.longitude.toString())
            buildUpon.appendQueryParameter("dname", endName)
            buildUpon.appendQueryParameter("dev", "0")
            buildUpon.appendQueryParameter("t", "0")
            val intent = Intent("android.intent.action.VIEW", buildUpon.build())
            // Restricts the Intent to the PKG_GAODE_MAP package, so no other app can handle this
            // URI.
            intent.setPackage(PKG_GAODE_MAP)
            mContext.startActivity(intent)
        } catch (th: Throwable) {
            XHSLog.errorAppLog("JumpNavigationController", "navigateByGaode th:$th")
        }
    }

    fun navigateByGoogle(
        startPos: XYLatLng? = null,
        endPos: XYLatLng,
        startName: String? = null,
        endName: String?
    ) {
        try {
            // The base query "hl=zh" is kept and the following parameters are appended after it.
            // Only endPos and endName are read here.
            val buildUpon = Uri.parse("https://maps.google.com/maps?hl=zh").buildUpon()
            buildUpon.appendQueryParameter("map", "driving")
            // For 31.2,121.5 and endName "Park" the raw value is "31.2,121.5(Park)"; a null
            // endName gives the literal text "null" inside the parentheses.
            buildUpon.appendQueryParameter(
                "daddr",
                "" + endPos.latitude.toString() + "," + endPos.longitude + "(" + endName + ")"
            )
            val intent = Intent("android.intent.action.VIEW", buildUpon.build())
            mContext.startActivity(intent)
        } catch (th: Throwable) {
            XHSLog.errorAppLog("JumpNavigationController", "navigateByGoogle th:$th")
        }
    }

    fun navigateByTencent(
        startPos: XYLatLng? = null,
        endPos: XYLatLng,
        startName: String? = null,
        endName: String?
    ) {
        try {
            val buildUpon = Uri.parse("qqmap://map/routeplan?").buildUpon()
            buildUpon.appendQueryParameter("type", "drive")
            // As in the other methods, the start name and start coordinates are optional and are
            // added independently of each other.
            if (startName != null && startName.isNotEmpty()) {
                buildUpon.appendQueryParameter("from", startName)
            }
            if (startPos != null) {
                buildUpon.appendQueryParameter(
                    "fromcoord",
                    "" + startPos.latitude + "," + startPos.longitude
                )
            }
            buildUpon.appendQueryParameter("to", endName)
            buildUpon.appendQueryParameter(
                "tocoord",
                "" + endPos.latitude.toString() + "," + endPos.longitude
            )
            val intent = Intent("android.intent.action.VIEW", buildUpon.build())
            mContext.startActivity(intent)
        } catch (th: Throwable) {
            XHSLog.errorAppLog("dian-JumpNavigationController", "navigateByTencent th:$th")
        }
    }

    /**
     * Package names of the supported map apps, shared as constants for callers that check or
     * target a specific app.
     */
    companion object {
        const val PKG_BAIDU_MAP = "com.baidu.BaiduMap"
        const val PKG_GAODE_MAP = "com.autonavi.minimap"
        const val PKG_GOOGLE_MAP = "com.google.android.apps.maps"
        const val PKG_SOUGOU_MAP = "com.sogou.map.android.maps"
        const val PKG_TENCENT_MAP = "com.tencent.map"
        const val BAIDU_MAP_NOT_EXIST_GOTO_MARKET = true
        private const val CANCEL_ITEM_ID = 1111
    }
}
