/*
 * Shows the current user's avatar as a marker at the device location on a snapshot map.
 * addUserLocation checks the render info flag and location permission. renderUserLocation then
 * installs a location style whose listener calls addLocationMarker on every location update. The
 * first update starts an avatar bitmap load, and later updates are ignored until it ends; after
 * that they only move the marker. The marker field and the creating flag are shared across these
 * callbacks.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.marker.LocationStyles
import com.lorvodex.redmap.basepoimap.marker.views.customview.MyLocationAvatarView
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xymap.components.rnmap.utils.hasLocationPermission
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.redmap.spi.IUserService
import com.lorvodex.redmap.utils.ImageUtil
import com.lorvodex.spi.service.getService
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 地图当前位置头像点的渲染.
 */
class DefaultRenderUserLocation(
    private val zIndexIndicator: ZIndex = ZIndex.ZIndexHighestSub1,
    private val zIndexMarker: ZIndex = ZIndex.ZIndexHighest
) : IRenderMapUserLocation {

    /**
     * Set once the avatar loads and never cleared here, so one instance keeps a single marker.
     */
    private var marker: XYMarker? = null
    /**
     * True while a bitmap load is running, so updates arriving meanwhile start neither a second
     * load nor a second marker.
     */
    private val creating = AtomicBoolean(false)

    fun addUserLocation(context: Context, map: XYSnapshotMapView, renderInfo: RenderMapInfo?) {
        MapLog.logDebug(TAG, "addUserLocationToMap")
        if (renderInfo==null || !renderInfo.showsUserLocation) {
            MapLog.logError( TAG, "addUserLocationToMap invalid renderInfo $renderInfo showsUserLocation:${renderInfo?.showsUserLocation}" )
            return
        }
        if (!hasLocationPermission(context)) {
            MapLog.logError(TAG, "no location permission")
            return
        }
        renderUserLocation(context, map)
    }

    fun renderUserLocation(context: Context, mapView: XYSnapshotMapView) {
        MapLog.logError(TAG, "renderUserLocation")
        // Nothing is installed when the snapshot view has no map view. Otherwise the listener can
        // fire many times.
        mapView.getXYMapView()?.setMyLocationStyleWithListener(
            LocationStyles.createStyle(context, zIndexIndicator)
        ) { location: XYLocation ->
            addLocationMarker(context, mapView, location)
        }
    }

    fun addLocationMarker(context: Context, mapView: XYSnapshotMapView, location: XYLocation?) {
        location ?: run {
            MapLog.logError(TAG, "addLocationMarker invalid location :${location}")
            return
        }
        val userCurrent = IUserService::class.getService()
        // The value from getUserName is used as the image URL. With no user service or an empty
        // value, no marker is drawn.
        val avatarUrl = userCurrent?.getUserName()?:""
        MapLog.logError(TAG, "addLocationMarker start url:$avatarUrl")
        if (avatarUrl.isEmpty()) {
            MapLog.logError(TAG, "addLocationMarker avatarUrl is empty $avatarUrl")
            return
        }
        if (marker != null) {
            //更新marker位置
            MapLog.logError(TAG, "addLocationMarker update marker position :${location}")
            marker?.setPosition(XYLatLng(location.latitude, location.longitude))
            return
        }

        // An update taking this branch is dropped. The marker is later placed where the load
        // began.
        if (creating.get()) {
            MapLog.logDebug(TAG, "addLocationMarker in creating")
            return
        }
        MapLog.logError(TAG, "addLocationMarker")

        creating.set(true)
        // For example, 26 dp at density 3.0 gives 78 px, which is used as both bitmap width and
        // height.
        val avatarSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            AVATAR_SIZE_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        ImageUtil.loadBitmapWithRetry(avatarUrl,
            avatarSize, avatarSize, 1,
            500,
            { bitmap ->
                creating.set(false)
                MapLog.logDebug(TAG, "addLocationMarker success url:$avatarUrl")
                // The position is the location captured when the load started, not the latest
                // update. The 0.5, 0.5 anchor centres the avatar on that point.
                marker = mapView.getXYMapView()?.addMarker(
                    XYMarkerOptions()
                        .withPosition(
                            XYLatLng(
                                location.latitude,
                                location.longitude
                            )
                        )
                        .withIconView(MyLocationAvatarView(context,bitmap))
                        .setAnchor(0.5f, 0.5f)
                        .withZIndex(zIndexMarker.indexValue)

                )
            },
            { onFail ->
                creating.set(false)
                // With creating cleared and marker still null, the next location update retries
                // the whole load.
                MapLog.logError(TAG, "addLocationMarker loadBitmapWithRetry url:$avatarUrl onFail:$onFail")
            }
        )
    }

    companion object {
        private const val TAG = "DefaultRenderUserLocation"
        private const val AVATAR_SIZE_DP = 26f
    }
}
