/*
 * Opens an external map app to show a place or to plan a driving route to it. When both coordinate
 * forms are valid, the WGS-84 point is tested against a China boundary polygon on a short IO
 * scheduler. The result is delivered on the main thread. Inside the boundary, the app gets the
 * GCJ-02 point; outside it, a toast is shown instead. If either form is invalid, the test is
 * skipped and the app opens at once. nav just defers to routePlan.
 */
package com.qualenex.common.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.redutils.map.IMap
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.widgets.toast.XHSToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class TencentMap(val context: Context, val name: String?, private val coordinate: Coordinates): IMap {

    @SuppressLint("CheckResult")
    override fun loc() {
        // The polygon test reads the WGS-84 point while the app receives GCJ-02, so both must be
        // valid before the test can run.
        if (coordinate.gcj02.isValid() && coordinate.wgs84.isValid()) {
            Observable.just(coordinate.wgs84)
                .subscribeOn(LightExecutor.createShortIoScheduler())
                .map {
                    val isInChina = PolygonProcessor().insideChina(Gps(it.latitude, it.longitude))
                    isInChina
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(
                    { isInChina ->
                        if (isInChina) {
                            MapUtils.loc(context, "com.tencent.map", name, coordinate.gcj02)
                        } else {
                            XHSToast.i("该地图暂不支持，请使用其他地图")
                        }
                    },
                    {
                        XHSToast.i(it.message ?: "")
                    },
                    {

                    }
                )
        } else {
            // Without a valid pair the region cannot be tested, so the app is opened with whatever
            // GCJ-02 value is present.
            MapUtils.loc(context, "com.tencent.map", name, coordinate.gcj02)
        }
    }

    fun nav() {
        routePlan()
    }

    @SuppressLint("CheckResult")
    override fun routePlan() {
        // This uses the same region gate as loc, but the inside branch builds a route URI instead
        // of showing a location.
        if (coordinate.gcj02.isValid() && coordinate.wgs84.isValid()) {
            Observable.just(coordinate.wgs84)
                .subscribeOn(LightExecutor.createShortIoScheduler())
                .map {
                    val isInChina = PolygonProcessor().insideChina(Gps(it.latitude, it.longitude))
                    isInChina
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(
                    { isInChina ->
                        if (isInChina) {
                            routePlanByTencent()
                        } else {
                            XHSToast.i("该地图暂不支持，请使用其他地图")
                        }
                    },
                    {
                       XHSToast.i(it.message ?: "数据处理异常")
                    },
                    {

                    }
                )
        } else {
            routePlanByTencent()
        }
    }



    private fun routePlanByTencent() {
        val tmpCoor = coordinate.gcj02
        // A name that fails strIsValid is replaced by the default, so the URI always carries a
        // destination label.
        val tmpName = if (MapUtils.strIsValid(name)) name else MapUtils.DEF_NAME
        var uri: String?
        // 经纬度存在时：nav使用坐标进行路线规划
        val coorStr = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(tmpName) + "&referer=" + MapUtils.APP_NAME + "&policy=0" +
                "&coord_type=2"
        // For lat 31.2 and long 121.5 the URI ends with "&tocoord=31.2,121.5". An invalid point
        // leaves only the named destination.
        uri = if (tmpCoor.isValid()) {
            "$coorStr&tocoord=${tmpCoor.lat},${tmpCoor.long}"
        } else {
            coorStr
        }

        val intent = Intent.parseUri(uri, 0)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing component and selector drops any explicit target that parseUri read from the
        // string, so the intent resolves only through its data and the BROWSABLE category.
        intent.component = null
        intent.selector = null
        MapUtils.startActivity(context, intent)
    }
}
