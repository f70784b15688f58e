/*
 * Offers a bottom-sheet chooser of the installed map apps and launches the chosen one with a
 * driving route between two points. navigate opens the dialog, which checks which packages are
 * installed and builds one button per app. A click reports a name to the optional listener and
 * then calls the matching navigateBy method. The deep-link builders can also be called directly,
 * and each one catches and logs any failure.
 */
package com.lorvodex.redmap.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.lorvodex.redmap.R
import com.lorvodex.redview.dialog.bottom.MsgDialogBtnBeanV2
import com.lorvodex.redview.dialog.bottom.SimpleMsgBottomDialog
import com.lorvodex.redview.dialog.bottom.SimpleMsgBottomDialogEvent
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * mContext is used for package lookups and for starting the map apps, while the dialog is built on
 * the context passed to navigate; listener may be null, in which case clicks still navigate but
 * nothing is reported.
 */
class JumpNavigationController(val mContext: Context, private var listener: OnJumpNavigationListener?) {

    /**
     * Callbacks for the chooser: the clicked option's name, sent before navigation starts, or the
     * case where no supported map app is found.
     */
    interface OnJumpNavigationListener {
        fun onNavigationItemClick(name: String)
        fun onNotInstalledApp()
    }


    /**
     * Empty names count as absent; otherwise a successful lookup means installed, and
     * NameNotFoundException means not installed.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        return try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed with their data kept,
            // so such an app counts as installed here.
            mContext.applicationContext.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns true once startActivity returns and false on any throwable, which is logged; the
     * dialog ignores this result.
     */
    fun navigateByBaidu(startPos: XYLatLng, endPos: XYLatLng, startName: String, endName: String): Boolean {
        try {
            val intent = Intent()
            val uriBuilder = Uri.parse("baidumap://map/direction?").buildUpon()
            // Each endpoint packs its name and coordinates into one value, e.g. name A at 31.2,
            // 121.4 gives name:A|latlng:31.2,121.4.
            uriBuilder.appendQueryParameter("origin", "name:$startName|latlng:" + startPos.latitude + "," + startPos.longitude)
            uriBuilder.appendQueryParameter("destination", "name:$endName|latlng:" + endPos.latitude + "," + endPos.longitude)
            uriBuilder.appendQueryParameter("mode", "driving")
            uriBuilder.appendQueryParameter("target", "1")
            uriBuilder.appendQueryParameter("src", mContext.packageName)
            // Declares the passed coordinates as GCJ-02; the other two links send the same values
            // without a coordinate type.
            uriBuilder.appendQueryParameter("coord_type", "gcj02")
            intent.data = uriBuilder.build()
            mContext.startActivity(intent)
            return true
        } catch (th: Throwable) {
            XHSLog.errorAppLog(TAG, "navigateByBaidu th:$th")
            return false
        }
    }

    fun navigateByGaode(startPos: XYLatLng, endPos: XYLatLng, startName: String?, endName: String?) {
        try {
            val uriBuilder = Uri.parse("androidamap://route?").buildUpon()
            uriBuilder.appendQueryParameter("sourceApplication", mContext.packageName)
            uriBuilder.appendQueryParameter("slat", startPos.latitude.toString())
            uriBuilder.appendQueryParameter("slon", startPos.longitude.toString())
            uriBuilder.appendQueryParameter("sname", startName)
            uriBuilder.appendQueryParameter("dlat", endPos.latitude.toString())
            uriBuilder.appendQueryParameter("dlon", endPos.longitude.toString())
            uriBuilder.appendQueryParameter("dname", endName)
            uriBuilder.appendQueryParameter("dev", "0")
            uriBuilder.appendQueryParameter("t", "0")
            val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
            // Pinning the package makes the intent resolve only to the app the dialog checked for;
            // if that app is absent, startActivity throws and the catch logs it.
            intent.setPackage("com.autonavi.minimap")
            mContext.startActivity(intent)
        } catch (th: Throwable) {
            XHSLog.errorAppLog(TAG, "navigateByGaode th:$th")
        }
    }

    /**
     * Sends a qqmap routeplan link with coordinates as lat,lon pairs; no package is set, so any
     * app that claims that scheme may handle it.
     */
    fun navigateByTencent(startPos: XYLatLng, endPos: XYLatLng, startName: String?, endName: String?) {
        try {
            val uriBuilder = Uri.parse("qqmap://map/routeplan?").buildUpon()
            uriBuilder.appendQueryParameter("type", "drive")
            uriBuilder.appendQueryParameter("from", startName)
            uriBuilder.appendQueryParameter("fromcoord", startPos.latitude.toString() + "," + startPos.longitude.toString())
            uriBuilder.appendQueryParameter("to", endName)
            uriBuilder.appendQueryParameter("tocoord", endPos.latitude.toString() + "," + endPos.longitude.toString())
            val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
            mContext.startActivity(intent)
        } catch (th: Throwable) {
            XHSLog.errorAppLog(TAG, "navigateByTencent th:$th")
        }
    }

    private fun showSelectMapListDialog(context: Context, startPos: XYLatLng, endPos: XYLatLng, startName: String, endName: String) {
        val mapList = ArrayList<MsgDialogBtnBeanV2>()


        // Buttons appear in the order Gaode, Baidu, Tencent and only for installed packages, all
        // at size 16, not gray and bold.
        if (isAppInstalled("com.autonavi.minimap")) {
            mapList.add(createMsgDialogBtnBean(SkinResourcesUtils.getSkinString(R.string.redmap_gaode_map_name), R.id.redmap_gaode_map_item, 16, false, true))
        }
        if (isAppInstalled("com.baidu.BaiduMap")) {
            mapList.add(createMsgDialogBtnBean(SkinResourcesUtils.getSkinString(R.string.redmap_baidu_map_name), R.id.redmap_baidu_map_item, 16, false, true))
        }
        if (isAppInstalled("com.tencent.map")) {
            mapList.add(createMsgDialogBtnBean(SkinResourcesUtils.getSkinString(R.string.redmap_tencent_map_name), R.id.redmap_tencent_map_item, 16, false, true))
        }

        // With no supported app installed, the user gets a toast, the listener is told, and no
        // dialog is shown.
        if (mapList.isEmpty()) {
            XHSToast.show(R.string.redmap_no_map_toast)
            listener?.onNotInstalledApp()
            return
        }
        SimpleMsgBottomDialog(context, SimpleMsgBottomDialogEvent(mapList, object : SimpleMsgBottomDialog.SimpleMsgBottomClickListener {
            override fun onClick(id: Int) {
                // The listener gets gaode, baidu or qqmap before the matching deep link is
                // launched.
                if (id == R.id.redmap_gaode_map_item) {
                    listener?.let {
                        it.onNavigationItemClick("gaode")
                    }
                    navigateByGaode(startPos, endPos, startName, endName)
                } else if (id == R.id.redmap_baidu_map_item) {
                    listener?.let {
                        it.onNavigationItemClick("baidu")
                    }
                    navigateByBaidu(startPos, endPos, startName, endName)
                } else if (id == R.id.redmap_tencent_map_item) {
                    listener?.let {
                        it.onNavigationItemClick("qqmap")
                    }
                    navigateByTencent(startPos, endPos, startName, endName)
                } else { //取消
                    listener?.let {
                        it.onNavigationItemClick("cancel")
                    }
                }
            }
        }, context.getString(R.string.xhs_ml_please_select_map), CANCEL_POINT_ID)).show()
    }


    private fun createMsgDialogBtnBean(txt: String, id: Int, size: Int, gray: Boolean, isBold: Boolean): MsgDialogBtnBeanV2 {
        val btn = MsgDialogBtnBeanV2(gray, isBold)
        btn.name = txt
        btn.id = id
        btn.textSize = size.toFloat()
        return btn
    }

    fun navigate(context: Context, startPos: XYLatLng, endPos: XYLatLng, startName: String, endName: String) {
        showSelectMapListDialog(context, startPos, endPos, startName, endName)
    }

    companion object {
        private const val TAG = "JumpNavigationController"

        private const val CANCEL_POINT_ID = 1111
    }

}
