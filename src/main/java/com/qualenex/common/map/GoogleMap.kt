/*
 * Opens Google Maps for a named place by building a navigation URI or a directions URL and
 * launching it through MapUtils, limited to the Google Maps package. Each public entry point uses
 * the GCJ-02 unit directly when either unit fails isValid. Otherwise it tests the WGS-84 point
 * with PolygonProcessor on an IO scheduler. Back on the main thread it picks GCJ-02 inside China
 * and WGS-84 elsewhere, and shows any error as a toast.
 */
package com.qualenex.common.map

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

class GoogleMap(
    val context: Context,
    val name: String?,
    private val coordinate: Coordinates
) :
    IMap {

    /**
     * With valid coordinates and name the query is lat,long,encoded name; with coordinates only it
     * is lat,long; otherwise it is the encoded name alone. For example, "31.2", "121.4" and "A B"
     * give q=31.2,121.4,A%20B&mode=d.
     */
    private fun navByGoogle(unit: CoorUnit) {
        val uri: Uri
        uri = if (unit.isValid() && MapUtils.strIsValid(name)) {
            Uri.parse(
                "google.navigation:q=" + unit.lat + "," + unit.long + "," + Uri.encode(
                    name
                ) + "&mode=d"
            )
        } else if (unit.isValid()) {
            Uri.parse("google.navigation:q=" + unit.lat + "," + unit.long + "&mode=d")
        } else {
            Uri.parse(
                "google.navigation:q=" + Uri.encode(name) + "&mode=d"
            )
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The package restriction sends the intent to Google Maps rather than to any other app
        // that handles the URI.
        intent.setPackage("com.google.android.apps.maps")
        MapUtils.startActivity(context, intent)
    }

    /**
     * The start address is left empty and the destination goes in daddr as lat,long with the
     * encoded name in parentheses. When the name is not valid, MapUtils.DEF_NAME is used instead;
     * when the coordinates are not valid, only the encoded name is sent.
     */
    private fun routePlanByGoogle(unit: CoorUnit) {
        var http = ""
        http = if (unit.isValid() && MapUtils.strIsValid(name)) {
            "https://maps.google.com/maps?hl=zh&mrt=loc&map=driving&source=&saddr=&daddr=" + unit.lat + "," + unit.long + "(" + Uri.encode(
                name
            ) + ")"
        } else if (unit.isValid()) {
            "https://maps.google.com/maps?hl=zh&mrt=loc&map=driving&source=&saddr=&daddr=" + unit.lat + "," + unit.long + "(" + Uri.encode(
                MapUtils.DEF_NAME
            ) + ")"
        } else {
            "https://maps.google.com/maps?hl=zh&mrt=loc&map=driving&source=&saddr=&daddr=" + Uri.encode(
                name
            )
        }
        // Flags 0 parse the https URL into a plain view intent carrying it as data.
        val intent = Intent.parseUri(http, 0)
        intent.setPackage("com.google.android.apps.maps")
        MapUtils.startActivity(context, intent)
    }

    override fun loc() {
        // When either unit fails isValid, the region test is skipped.
        if (!coordinate.gcj02.isValid() || !coordinate.wgs84.isValid()) {
            MapUtils.loc(context, "com.google.android.apps.maps", name, coordinate.gcj02)
            return
        }
        // Inside China the GCJ-02 coordinate is used, elsewhere the WGS-84 one
        Observable.just(coordinate.wgs84)
            .subscribeOn(LightExecutor.createShortIoScheduler())
            .map { unit: CoorUnit ->
                PolygonProcessor().insideChina(
                    Gps(unit.latitude, unit.longitude)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ b: Boolean ->
                MapUtils.loc(
                    context,
                    "com.google.android.apps.maps",
                    name,
                    if (b) coordinate.gcj02 else coordinate.wgs84
                )
            }, { e: Throwable ->
                XHSToast.show(
                    e.message ?: "数据处理异常"
                )
            }, { })
    }

    fun nav() {
        if (!coordinate.gcj02.isValid() || !coordinate.wgs84.isValid()) {
            navByGoogle(coordinate.gcj02)
            return
        }
        // The polygon test runs off the main thread and the activity is started on it. UNBOUND
        // scope ties the subscription to no lifecycle.
        Observable.just(coordinate.wgs84)
            .subscribeOn(LightExecutor.createShortIoScheduler())
            .map { unit: CoorUnit ->
                PolygonProcessor().insideChina(
                    Gps(unit.latitude, unit.longitude)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ b: Boolean -> navByGoogle(if (b) coordinate.gcj02 else coordinate.wgs84) },
                { e: Throwable ->
                    XHSToast.show(e.message ?: "数据处理异常")
                }, { })
    }

    override fun routePlan() {
        if (!coordinate.gcj02.isValid() || !coordinate.wgs84.isValid()) {
            routePlanByGoogle(coordinate.gcj02)
            return
        }
        // Picks the region as nav does, then passes the chosen unit to routePlanByGoogle.
        Observable.just(coordinate.wgs84)
            .subscribeOn(LightExecutor.createShortIoScheduler())
            .map { unit: CoorUnit ->
                PolygonProcessor().insideChina(
                    Gps(unit.latitude, unit.longitude)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ b: Boolean ->
                routePlanByGoogle(if (b) coordinate.gcj02 else coordinate.wgs84)
            },
                { e: Throwable ->
                    XHSToast.show(e.message ?: "数据处理异常")
                }, { })
    }
}
