/*
 * Turns map commands from an outside caller into calls on one XYPOIMapView, and reports results
 * back through that view's OnMapRnEventListener as CommonCallbackModel objects with JSON data. The
 * camera methods share a pattern: they may first apply content insets through
 * updateMapContentArea, then fit to a zoom, a radius, a point list or a bare center, using the
 * view's mapContentPadding (px) as the bounds padding. State shared with the view includes
 * actionType, pendingMoveCenter, mapContentPadding and privacyMode. The privacy mask polygon is
 * kept here, and a camera callback registered in init redraws it. Location permission, snapshots
 * and the navigation sheet also report through the same listener.
 */
package com.lorvodex.redmap.basepoimap

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Point
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.interfaces.IPoiMapCommon
import com.lorvodex.redmap.basepoimap.interfaces.OnMapRnEventListener
import com.lorvodex.redmap.basepoimap.model.ChangeMapStatusInfo
import com.lorvodex.redmap.basepoimap.model.CharacterStyle
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MapCenterRadius
import com.lorvodex.redmap.basepoimap.model.MapConfigInfo
import com.lorvodex.redmap.basepoimap.model.MapRegionInfo
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.PolygonRegion
import com.lorvodex.redmap.basepoimap.model.PrivacyMode
import com.lorvodex.redmap.basepoimap.model.SnapShotInsets
import com.lorvodex.redmap.basepoimap.model.UserLocationStatus
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.OpenNavigationSheetInfo
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.dpToPx
import com.lorvodex.redmap.basepoimap.utils.getCharacterType
import com.lorvodex.redmap.basepoimap.utils.getDependencyProxy
import com.lorvodex.redmap.basepoimap.utils.hasLocationPermission
import com.lorvodex.redmap.basepoimap.utils.isAnimationDowngraded
import com.lorvodex.redmap.basepoimap.utils.getScope
import com.lorvodex.redmap.basepoimap.utils.translateLatLng
import com.lorvodex.redmap.utils.JumpNavigationController
import com.lorvodex.ui.tablayout.ext.dpToPx
import com.lorvodex.ui.tablayout.ext.pxToDp
import com.lorvodex.utils.core.ConvertUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds no map state of its own beyond the mask polygon. Every other value is read from or written
 * to poiMapView, so calls made here and calls made on the view act on the same camera and padding.
 */
open class MapCommonManager(private val poiMapView: XYPOIMapView) :
    IPoiMapCommon {

    private val context by lazy { poiMapView.context }

    /**
     * Because this is lazy, the listener is read from the view only once, on first use. If the
     * view's outerEventCallback is still null at that moment, every callback from this manager
     * stays silent for its whole lifetime.
     */
    private val outerEventCallback: OnMapRnEventListener? by lazy { poiMapView.outerEventCallback }

    init {
        // Runs on each camera change the view reports. The mask is rebuilt only while privacy mode
        // is on, so it keeps covering the visible region after pans and zooms.
        poiMapView.mapCommonManagerCallback = IMapCommonManagerCallback {
            // 隐私模式下随相机变化重绘蒙层
            if (poiMapView.isPrivacyMode()) {
                updatePrivacyMask()
            }
        }
    }

    override fun setMapStatus(mapStatus: ChangeMapStatusInfo) {
        // UserLocationDefault is handled like UserLocationVisible, so the marker is shown unless
        // the caller asks for it to be hidden. Any other value leaves its visibility unchanged.
        when (mapStatus.getUserLocationStatus()) {
            UserLocationStatus.UserLocationVisible , UserLocationStatus.UserLocationDefault -> {
                poiMapView.changeLocationMarkerVisible(true)
            }
            UserLocationStatus.UserLocationHide -> {
                poiMapView.changeLocationMarkerVisible(false)
            }
            else -> {}
        }
        // As with the marker, Default counts as exit. Privacy mode therefore stays on only when
        // EnterPrivacy is sent explicitly.
        when (mapStatus.getPrivacyMode()) {
            PrivacyMode.EnterPrivacy -> {
                enterPrivacyMode()
            }
            PrivacyMode.ExitPrivacy , PrivacyMode.Default ->  {
                exitPrivacyMode()
            }
            else -> {}
        }

        // After both switches, success (code 0, empty data) is reported through
        // onTrackTraceCleared. This happens whatever the two statuses were.
        val listener = outerEventCallback
        listener?.onTrackTraceCleared(CommonCallbackModel(0,
            "success", JSONObject()))
    }


    /**
     * The last mask added by updatePrivacyMask. Both updatePrivacyMask and exitPrivacyMode call
     * draw() on it, and updatePrivacyMask then replaces it with the new polygon.
     */
    private var polygon: XYPolygon? = null

    /**
     * 设置地图统一配置
     */
    override fun setMapConfig(mapConfig: MapConfigInfo) {
            poiMapView.collisionMode = mapConfig.collisionMode
            poiMapView.listenUserLocationChanged = mapConfig.listenUserLocationChanged ?: false

            // The requested limits can only narrow the range from RedMapConfigManager. A null or
            // lower min becomes mapMinZoomLevel, and a null or higher max becomes mapMaxZoomLevel.
            // For example, if the configured range were 3 to 20, a request of 1 to 25 gives 3 to
            // 20, and 5 to 18 stays 5 to 18. When limitZoomLevel is null, the zoom limits are not
            // touched.
            mapConfig.limitZoomLevel?.let {
                var min = it.minZoomLevel
                if (min == null || min <= RedMapConfigManager.mapMinZoomLevel) {
                    min = RedMapConfigManager.mapMinZoomLevel
                }
                poiMapView.setMiniZoomLevel(min)
                var max = it.maxZoomLevel
                if (max == null || max >= RedMapConfigManager.mapMaxZoomLevel) {
                    max = RedMapConfigManager.mapMaxZoomLevel
                }
                poiMapView.setMaxZoomLevel(max)
            }
            // Only the qMap style falls back to RedMapConfigManager.poiQMapStyleId. The aMap style
            // id is passed on as given, including null.
            val qMapStyleId =
                if (mapConfig.mapStyle?.qMap?.styleId != null) {
                    mapConfig.mapStyle?.qMap?.styleId
                } else {
                    RedMapConfigManager.poiQMapStyleId
                }
            val aMapStyleId = mapConfig.mapStyle?.aMap?.styleId
            poiMapView.setMapCustomStyle(qMapStyleId, aMapStyleId)

            // 设置人物角色
            mapConfig.userLocStyle?.let {
                poiMapView.setCharacterStyle(CharacterStyle.CUSTOM(it))
            } ?: run {
                poiMapView.setCharacterStyle(CharacterStyle.NORMAL)
            }

            // 限定可视区域
            mapConfig.limitMapRegion?.let {
                val rawLatLngList = it.region
                val centerRegion = it.centerRegion

                if (rawLatLngList != null) {
                    val boundsBuild = poiMapView.latLngBoundsBuilder
                    rawLatLngList.forEach { rawLatLng -> boundsBuild.include(rawLatLng) }
                    poiMapView.setRestrictBounds(boundsBuild.build())
                } else if (centerRegion != null) {
                    // The box is built from opposite corners: the center shifted by minus half the
                    // width and height, and by plus half. A width of 2000 and height of 1000 give
                    // offsets of ±1000 and ±500, in whatever units translateLatLng takes.
                    poiMapView.setRestrictBounds(
                        XYLatLngBounds(
                            translateLatLng(
                                centerRegion.center,
                                -(centerRegion.width / 2.0),
                                -(centerRegion.height / 2.0)
                            ),
                            translateLatLng(
                                centerRegion.center,
                                (centerRegion.width / 2.0),
                                (centerRegion.height / 2.0)
                            )
                        )
                    )
                } else {
                    poiMapView.setRestrictBounds()
                }
            }
    }

    /**
     * 将经纬度转换为屏幕坐标并回调
     */
    override fun setMapCenter(latLng: XYLatLng) {
        // The camera is not moved here. The method only reports, through onMapDragged, where
        // latLng falls on screen (converted from px to dp) together with the coordinate itself.
        val mapCallback = outerEventCallback
        mapCallback?.let {
            it.onMapDragged(
                CommonCallbackModel(
                    code = 0,
                    msg = "success",
                    data = JSONObject().put("viewPoint", JSONObject().put("x", poiMapView.toScreenLocation(latLng)?.x?.pxToDp()).put("y", poiMapView.toScreenLocation(latLng)?.y?.pxToDp()))
                        .put("coord",JSONObject().put("latitude",latLng.latitude).put("longitude",latLng.longitude))
                )
            )
        }
    }

    /**
     * 设置地图显示区域大小
     */
    open fun setMapContentInsets(mapViewArea: MapViewArea) {
        XHSLog.infoAppLog(
            TAG,
            "setMapContentInsets(): 调整显示区域paddings = $mapViewArea"
        )
        try {
            // With unchanged padding, the method returns before actionType is touched and before
            // updateMapContentArea is called.
            // The stored padding is in px (updateMapContentArea converts it), the incoming in dp.
            if (poiMapView.mapContentPadding.left == dpToPx(context, mapViewArea.paddingLeft) &&
                poiMapView.mapContentPadding.right == dpToPx(context, mapViewArea.paddingRight) &&
                poiMapView.mapContentPadding.top == dpToPx(context, mapViewArea.paddingTop) &&
                poiMapView.mapContentPadding.bottom == dpToPx(context, mapViewArea.paddingBottom)) {
                XHSLog.debugAppLog(TAG, "显示区域未变，跳过计算")
                return
            }
            // actionType is set only when shouldMove is true. Otherwise the view keeps whatever
            // actionType an earlier call left.
            if (mapViewArea.shouldMove) {
                poiMapView.actionType = 5
            }
            poiMapView.updateMapContentArea(mapViewArea)
        } catch (ex: Exception) {
            // Failures are printed and swallowed, so the caller gets no callback and the padding
            // may be partly applied.
            ex.printStackTrace()
        }
    }

    /**
     * 直接设置地图展示区域
     * [mapRegion] 显示区域坐标
     */
    override fun setMapRegion2(mapRegion: MapRegionInfo) {
        System.out.println("HZNN-->mapRegion:${mapRegion}")
        XHSLog.infoAppLog(TAG, "mapRegion(): $mapRegion")
        // Insets are applied before any camera move, so that later fits and centering use the new
        // mapContentPadding. They are applied even when center turns out to be null and the method
        // returns.
        val mapViewArea = mapRegion.insets
        var isUpdateMapContentAreaRequired = false
        //先预处理设置mapViewPadding区域大小
        mapViewArea?.let {
            isUpdateMapContentAreaRequired = true
            poiMapView.updateMapContentArea(it)
        }
        val centerLatLng = mapRegion.center

        if (null == centerLatLng) {
            XHSLog.debugAppLog(TAG, "mapRegion.center is null")
            return
        }

        val zoomInt = mapRegion.zoomLevel
        val radiusInt = mapRegion.radius
        // zoomLevel takes precedence over radius. When neither is set, only the insets (if any)
        // take effect.
        if (zoomInt != null) {
            val zoomLevel = zoomInt.toFloat()
            // With new insets and a zoom that differs from the current camera zoom, this branch
            // only changes the zoom; the center is left in pendingMoveCenter and not moved here. A
            // null mCameraPosition counts as different. With equal zooms (e.g. 15 and camera
            // 15.0f), the map is only re-centered. Without insets, center and zoom are set by one
            // animated call.
            if (isUpdateMapContentAreaRequired) {
                if (zoomLevel != poiMapView.mCameraPosition?.zoom) {
                    //先放大缩小地图对地图进行显示区域调整
                    poiMapView.pendingMoveCenter = centerLatLng
                    poiMapView.setZoom(zoomLevel)
                } else {
                    poiMapView.moveToCenter(
                        centerLatLng
                    )
                }
            } else {
                //直接进行地图层级调整
                poiMapView.animateCameraLatLngZoom(
                    centerLatLng,
                    zoomLevel
                )
            }
        } else if (radiusInt != null) {
            // The padding is stored in px as fractional values and truncated to Int here. The
            // radius is widened to Double before the bounds are computed.
            val mapContentPadding = poiMapView.mapContentPadding
            poiMapView.moveCameraLatLngBounds(
                poiMapView.calculateBoundsAround(
                    centerLatLng,
                    radiusInt.toDouble()
                ),
                XYBoundsPadding(
                    mapContentPadding.left.toInt(),
                    mapContentPadding.right.toInt(),
                    mapContentPadding.top.toInt(),
                    mapContentPadding.bottom.toInt()
                )
            )
        }
    }

    /**
     * 设置地图中心点和范围
     * 1:[mapCenterRadius] 需要设置的中心点和范围对象
     */
    open fun setMapCenterAndRadius(mapCenterRadius: MapCenterRadius) {
        XHSLog.infoAppLog(TAG, "setMapCenterAndRadius(): $mapCenterRadius")
        try {
            // The insets are applied before the null-center check, so they take effect even when
            // the method returns early.
            mapCenterRadius.mapViewArea?.let {
                poiMapView.updateMapContentArea(it)
            }
            val centerLatLng = mapCenterRadius.center
            if (null == centerLatLng) {
                XHSLog.debugAppLog(TAG, "setMapCenterAndRadius(): center is null")
                return
            }
            // actionType is set only once a center is known. It is set for every move path below,
            // including the zoom path.
            poiMapView.actionType = 5
            val zoomLevel = mapCenterRadius.zoomLevel
            if (zoomLevel != null) {
                //设置显示中心点和层级
                val zoomLevelFlt = zoomLevel.toFloat()
                // Same rule as in setMapRegion2, except that the re-center branch honours
                // withAnimation. The zoom branch defers the center through pendingMoveCenter and
                // returns, so radius is ignored whenever zoomLevel is set.
                if (zoomLevelFlt != poiMapView.mCameraPosition?.zoom) {
                    //先放大缩小地图对地图进行显示区域调整
                    poiMapView.pendingMoveCenter = centerLatLng
                    poiMapView.setZoom(zoomLevelFlt)
                } else {
                    poiMapView.moveToCenter(centerLatLng, mapCenterRadius.withAnimation)
                }
                return
            }

            //设置显示中心点和范围
            val radiusInt = mapCenterRadius.radius
            // A radius of null, 0 or a negative value falls through to a plain center move. A
            // positive radius fits the bounds around the center inside the content padding.
            if (radiusInt != null && radiusInt > 0) {
                // The animated variant is used only when withAnimation is true and
                // isAnimationDowngraded() also returns true. In every other case the camera jumps.
                if (mapCenterRadius.withAnimation && isAnimationDowngraded()) {
                    val mapContentPadding = poiMapView.mapContentPadding
                    poiMapView.animateCameraLatLngBoundsRect(
                        poiMapView.calculateBoundsAround(
                            centerLatLng,
                            radiusInt
                        ),
                        XYBoundsPadding(
                            mapContentPadding.left.toInt(),
                            mapContentPadding.right.toInt(),
                            mapContentPadding.top.toInt(),
                            mapContentPadding.bottom.toInt()
                        ),
                    )
                } else {
                    val mapContentPadding = poiMapView.mapContentPadding
                    poiMapView.moveCameraLatLngBounds(
                        poiMapView.calculateBoundsAround(
                            centerLatLng,
                            radiusInt
                        ),
                        XYBoundsPadding(
                            mapContentPadding.left.toInt(),
                            mapContentPadding.right.toInt(),
                            mapContentPadding.top.toInt(),
                            mapContentPadding.bottom.toInt()
                        )
                    )
                }
            } else {
                // 设置中心点
                val latLng = poiMapView.offsetCenterToMapContent(centerLatLng)
                latLng?.let { targetLatLng ->
                    if (mapCenterRadius.withAnimation && isAnimationDowngraded()) {
                        //移动地图到目标点
                        poiMapView.animateCameraLatLng(targetLatLng)
                    } else {
                        //移动地图到目标点
                        poiMapView.moveCameraLatLng(targetLatLng)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun updatePrivacyMask() {
        //画蒙层
        polygon?.draw()
        val points = poiMapView.visibleRegion?.latLngBounds
        points ?: run {
            return
        }
        //根据可视区域绘制多边形，取四个用户可视区域屏幕四点呈现成矩形，其中rightTop，leftBottom为对角线坐标点。
        val rightTopLat = points.northEast.latitude
        val rightTopLon = points.northEast.longitude
        val leftBottomLat = points.southWest.latitude
        val leftBottomLon = points.southWest.longitude

        // The corners go around the rectangle: NE, then NE latitude with SW longitude, then SW,
        // then SW latitude with NE longitude. For NE (31.3, 121.6) and SW (31.1, 121.4), the
        // points are (31.3,121.6), (31.3,121.4), (31.1,121.4) and (31.1,121.6). Fill and stroke
        // use the same skin color, and the z-index puts the mask over route lines.
        val options = XYPolygonOptions()
            .setFillColor(SkinResourcesUtils.getSkinColor(R.color.redmap_privacy_mode_color))
            .addPoint(XYLatLng(rightTopLat, rightTopLon))
            .addPoint(XYLatLng(rightTopLat, leftBottomLon))
            .addPoint(XYLatLng(leftBottomLat, leftBottomLon))
            .addPoint(XYLatLng(leftBottomLat, rightTopLon))
            .setFillColor(SkinResourcesUtils.getSkinColor(R.color.redmap_privacy_mode_color))
            .setStrokeColor(SkinResourcesUtils.getSkinColor(R.color.redmap_privacy_mode_color))
            .setZIndex(ZIndex.ZIndexPolylineMinus1.indexValue) // 覆盖可视区域，挡住路线
        polygon = poiMapView.addPolygon(options)
    }

    /**
     * 将屏幕指定点转换为经纬度并回调
     * [screenPoint] 屏幕上指定点
     */
    override fun moveToScreenPoint(screenPoint: Point) {
        // The camera is not moved here. screenPoint is taken in dp, echoed back unchanged as
        // viewPoint, and converted to px only for fromScreenLocation, whose latitude and longitude
        // are returned as coord through onMapStatusResult.
        val mapCallback = outerEventCallback
        mapCallback?.let {
            it.onMapStatusResult(
                CommonCallbackModel(
                    code = 0,
                    msg = "success",
                    data = JSONObject().put("viewPoint", JSONObject().put("x", screenPoint.x).put("y", screenPoint.y))
                        .put("coord", JSONObject().put("latitude", poiMapView.fromScreenLocation(Point(screenPoint.x.dpToPx(), screenPoint.y.dpToPx()))?.latitude)
                        .put("longitude", poiMapView.fromScreenLocation(Point(screenPoint.x.dpToPx(), screenPoint.y.dpToPx()))?.longitude))
                )
            )
        }
    }

    /**
     * 进入隐私模式
     */
    private fun enterPrivacyMode() {
        // The flag is set before drawing, so the camera callback registered in init starts
        // redrawing the mask from this point on.
        poiMapView.privacyMode = true
        updatePrivacyMask()
    }

    /**
     * 退出隐私模式
     */
    private fun exitPrivacyMode() {
        // Clearing the flag stops redraws on camera changes. The polygon field itself is not
        // cleared here.
        poiMapView.privacyMode = false
        polygon?.draw()
    }

    /**
     * 保存地图快照信息
     * [mapViewArea] 截图四周需要裁剪掉的边距
     */
    override fun takeSnapshot(mapViewArea: SnapShotInsets) {
        // With a null bitmap, nothing is reported to the listener at all.
        poiMapView.takeMapScreenShot(object : XYOnMapScreenShotListener {
            override fun onScreenShot(bitmap: Bitmap?) {
                if (bitmap != null) {
                    getScope().launch {
                        // Insets arrive in dp and are converted to px for the crop. At 3x density,
                        // a 1080-px-wide shot with left and right of 10 dp starts at x=30 and
                        // keeps 1080 − dp2px(20) = 1020 px. Bitmap.createBitmap throws if the px
                        // insets leave no width or height, or exceed the bitmap.
                        val snapShotBitmap =
                            Bitmap.createBitmap(bitmap, ConvertUtils.dp2px(mapViewArea.left.toFloat()), ConvertUtils.dp2px(mapViewArea.top.toFloat()), bitmap.width - ConvertUtils.dp2px(mapViewArea.left.toFloat() + mapViewArea.right), bitmap.height - ConvertUtils.dp2px(mapViewArea.bottom.toFloat() + mapViewArea.top))
                        // The Base64 string is made from the cropped bitmap before it is saved.
                        // The listener then receives both the string and the saved file's URI
                        // through onTrackTraceAdded, and only once saving succeeds.
                        val bitmapStr = LoadImageUtil.encodeBitmapToBase64(snapShotBitmap)
                        LoadImageUtil.saveScreenShotBitmap(snapShotBitmap, { fileUri: String ->
                            // 保存图片到本地后，回传文件地址和Base64字符串
                            XHSLog.debugAppLog(
                                "MapCommonManager",
                                "saveScreenShotBitmap success"
                            )
                            val listener = outerEventCallback
                            listener?.onTrackTraceAdded(CommonCallbackModel(0,
                                "success", JSONObject().put("base64String", bitmapStr).put("filePath", fileUri)))
                        })
                    }
                }
            }

        })
    }

    open fun reportCharacterType() {
        val callback = outerEventCallback
        // Reported with code 1, not 0, through onMapZoomed. The data holds the value of
        // getCharacterType().
        callback?.onMapZoomed(CommonCallbackModel(
            code = 1,
            msg = "success",
            data = JSONObject().put("characterType", getCharacterType().value)
        )
        )
    }

    /**
     * 响应用户操作地图授权（申请位置授权，之后发起定位）
     * @param needPermission 是否需要授权（用于检测界面上是否触发过需要定位权限的行为）
     */
    override fun setInteractionEnabled(needPermission: Boolean) {
        try {
            XHSLog.infoAppLog(TAG, "requestLocationPermission(): $needPermission")
            // Both checks are read once, up front. systemGPSEnable is not re-read after a
            // permission prompt, so the branches inside the grant callback use the GPS state from
            // before the prompt.
            val hasLocPermission = hasLocationPermission(context)
            val systemGPSEnable = DeviceUtils.isLocationEnabled(context)
            if (hasLocPermission && systemGPSEnable) {
                poiMapView.requestLocation()
            } else {
                // Without needPermission, no prompt is shown. The caller gets code 0 with null
                // coordinates, and the fourth argument is 1 if permission is already held (GPS is
                // off) or 0 if it is not.
                if (!needPermission) {
                    val callback = outerEventCallback
                    callback?.onRequestLocationPermissionResult(
                        0, null, null, if (hasLocPermission) 1 else 0, "无权限 showModal false"
                    )
                } else { // 无定位权限
                    // Both fine and coarse location are requested together. On grant, location is
                    // requested if GPS was on; otherwise status 1 is reported with the view's
                    // current coordinates and the dependency proxy is notified with true. On
                    // denial, status 0 is reported and the proxy is notified with false.
                    if (!hasLocPermission) {
                        getDependencyProxy()?.execWithPermission(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), {

                            // 权限通过
                            XHSLog.debugAppLog(TAG, "**** execWithPermission success gps=$systemGPSEnable")
                            if (systemGPSEnable) {
                                poiMapView.requestLocation()
                            } else {
                                val listener = outerEventCallback
                                listener?.onRequestLocationPermissionResult(0, poiMapView.currentLocationLat, poiMapView.currentLocationLng, 1, "未开启gps服务")

                                poiMapView.notifyDependencyProxy(true)
                            }
                        }, {

                            // 用户取消权限请求 showModal true
                            XHSLog.debugAppLog(TAG, "**** execWithPermission fail")
                            val listener = outerEventCallback
                            listener?.onRequestLocationPermissionResult(0, poiMapView.currentLocationLat, poiMapView.currentLocationLng, 0, "请求定位权限失败")

                            poiMapView.notifyDependencyProxy(false)
                        })
                    } else {
                        // Permission is held but system location is off. The view's current
                        // coordinates are reported with status 1, and the dependency proxy is
                        // notified with true, the same as after a grant with GPS off.
                        val callback = outerEventCallback
                        callback?.onRequestLocationPermissionResult(
                            0, poiMapView.currentLocationLat, poiMapView.currentLocationLng, 1, "未开启gps服务")

                        poiMapView.notifyDependencyProxy(true)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val listener = outerEventCallback
            // Any exception in the flow ends with one result carrying only the exception text as
            // userInfo.
            listener?.onRequestLocationPermissionResult(0, null, null, userInfo = "获取权限异常:$e")
        }
    }

    open fun setMapRegion3(polygonRegion: PolygonRegion) {
        System.out.println("HZNN-->setMapRegion:")
        XHSLog.infoAppLog(TAG, "setMapRegion(): ${polygonRegion.polygon.size}")
        // At least two points are needed to give a bounds box. With fewer, the method returns
        // before actionType or the camera is changed.
        if (polygonRegion.polygon.size < 2) {
            return
        }
        poiMapView.actionType = 5
        val boundsBuilder = poiMapView.latLngBoundsBuilder
        polygonRegion.polygon.forEach {
            boundsBuilder.include(it)
        }
        val padding = poiMapView.mapContentPadding
        // The same px padding used by the radius fits, truncated to Int. The bounds cover every
        // polygon point, with the padded content area as the target.
        val xyBoundsPadding = XYBoundsPadding(padding.left.toInt(), padding.right.toInt(), padding.top.toInt(), padding.bottom.toInt())
        if(polygonRegion.withAnimation && isAnimationDowngraded()) {
            poiMapView.animateCameraLatLngBoundsRect(
                boundsBuilder.build(), xyBoundsPadding
            )
        }else {
            poiMapView.moveCameraLatLngBounds(
                boundsBuilder.build(), xyBoundsPadding
            )
        }
    }

    override fun openNavigationSheet(info: OpenNavigationSheetInfo) {
        val toEndPoint = info.destCoordinate
        val fromStartPoint = info.startCoordinate
        // An already opened sheet or a missing coordinate is reported as code −1 through
        // onPolylineUpdated, and no navigation chooser is created.
        if (info.opened || toEndPoint == null || fromStartPoint == null) {
            val listener = outerEventCallback
            listener?.onPolylineUpdated(CommonCallbackModel(-1,
                    "success", JSONObject()))
            return
        }
        JumpNavigationController(context, object : JumpNavigationController.OnJumpNavigationListener {
            // Each choice is reported through onPolylineRemoved with the chosen target. The action
            // is "cancel" only when the target string equals "cancel", and "jump" for any other
            // value.
            override fun onNavigationItemClick(navigationType: String) {
                val listener = outerEventCallback
                listener?.onPolylineRemoved(CommonCallbackModel(0,
                    "success", JSONObject().put("target", navigationType)
                        .put("action", if("cancel" == navigationType) "cancel" else "jump")))
            }

            // Reported as code −2 through onPolylineUpdated, so the caller can tell this case
            // apart from the −1 early exit.
            override fun onNotInstalledApp() {
                val listener = outerEventCallback
                listener?.onPolylineUpdated(CommonCallbackModel(-2,
                    "success", JSONObject()))
            }
        }).navigate(context, fromStartPoint, toEndPoint, "", info.destName)
    }

    companion object {
        /**
         * The log tag for the XHSLog calls in this class. The snapshot success log repeats the
         * same text as a literal.
         */
        private const val TAG = "MapCommonManager"
    }
}
