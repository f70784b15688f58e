/*
 * Computes a camera area for a map card from a list of entrance markers, and draws those markers
 * on a snapshot map. getMapArea first loads every marker icon, then hands the list to
 * processMarkersForMapCard. That function picks the westernmost and easternmost markers, gives
 * them opposite corner styles, measures their views, and may move the bottom marker to the top
 * marker's side. getMapArea turns the resulting styles and sizes into bounds plus padding. State
 * passes through mutable fields on EntranceMarkerInfo (markerIcon, styleForMapCard, markerWidth,
 * markerHeight, xymarker), and drawMarkersOnSnapshot reads the styles and icons those steps wrote.
 */
package com.lorvodex.redmap.basepoimap.model

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.MapUserLocationMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapSimpleMiniMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardMiniMarkerView
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.getCharacterBitmap
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.redmap.snapshotmap.addRectOverlay
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYMarkerOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs
import kotlin.math.max

/**
 * 37dp in pixels, fixed once from the system display metrics. It is the narrow horizontal padding,
 * and it is subtracted from each side of the card width when the usable box is sized.
 */
private val sideInset: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37f, Resources.getSystem().getDisplayMetrics()).toInt()
/**
 * 32dp in pixels, the same length used as the horizontal anchor reference in
 * drawMarkersOnSnapshot. Measured marker width minus this value is the part of a marker that
 * reaches past its point.
 */
private val markerOffset: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().getDisplayMetrics()).toInt()
/**
 * Delivers bounds and padding that fit the two chosen markers and their labels inside a card of
 * cardWidth by cardHeight pixels. The result arrives asynchronously, after icon loading. The
 * callback is never called when the list has fewer than two markers, because
 * processMarkersForMapCard then returns null. Only those two markers define the bounds; every
 * other marker in the list is ignored here.
 */
@Keep
fun List<EntranceMarkerInfo>.getMapArea(
    context: Context,
    map: XYMapView,
    cardWidth: Int,
    cardHeight: Int,
    areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit
) {
    // Inside this block, `this` is still the receiver list. The block runs after icon loading
    // succeeds and also after it fails, so a failed load still produces an area, just without
    // icons.
    loadMarkersIcons(this) {
        val latLngBoundsBuilder = map.latLngBoundsBuilder
        val processedMarkers = processMarkersForMapCard(this, context, cardWidth, cardHeight)
        if (processedMarkers == null) {
            return@loadMarkersIcons
        }
        // ALL_LEFT or ALL_RIGHT can only come from the side swap in processMarkersForMapCard. Its
        // first assignment always pairs TOP_LEFT with BOTTOM_RIGHT, or TOP_RIGHT with BOTTOM_LEFT,
        // and both of those pairs fall to DEFAULT.
        val mapAreaControlStyle = when {
            processedMarkers.first.styleForMapCard == EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.TOP_LEFT) && processedMarkers.second.styleForMapCard == EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_LEFT) -> MapAreaControlStyle.ALL_LEFT
            processedMarkers.first.styleForMapCard == EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.TOP_RIGHT) && processedMarkers.second.styleForMapCard == EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_RIGHT) -> MapAreaControlStyle.ALL_RIGHT
            else -> MapAreaControlStyle.DEFAULT
        }
        latLngBoundsBuilder.include(XYLatLng(processedMarkers.first.markerInfo.latitude, processedMarkers.first.markerInfo.longitude))
        latLngBoundsBuilder.include(XYLatLng(processedMarkers.second.markerInfo.latitude, processedMarkers.second.markerInfo.longitude))
        // The wide inset is the wider marker's width minus markerOffset. At density 2.625, widths
        // of 150 and 180 give 180 - 84 = 96 px. A result of zero or less falls back to 105dp.
        val perfectSideInsetHorizontal = processedMarkers.let {
            max(it.first.markerWidth, it.second.markerWidth) - markerOffset
        }.takeIf { it > 0 } ?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105f, Resources.getSystem().displayMetrics).toInt()
        val perfectSideInsetVertical = getVerticalGap(processedMarkers, cardHeight)
        // In DEFAULT, both horizontal slots get sideInset, so measured widths affect only the
        // vertical padding. The two one-sided styles place the wide inset in opposite argument
        // slots.
        val xybBoundsPadding: XYBoundsPadding = when (mapAreaControlStyle) {
            MapAreaControlStyle.ALL_RIGHT -> {
                XYBoundsPadding(sideInset, perfectSideInsetHorizontal, perfectSideInsetVertical, perfectSideInsetVertical)
            }
            MapAreaControlStyle.ALL_LEFT -> {
                XYBoundsPadding(perfectSideInsetHorizontal, sideInset, perfectSideInsetVertical, perfectSideInsetVertical)
            }
            MapAreaControlStyle.DEFAULT -> {
                XYBoundsPadding(sideInset, sideInset, perfectSideInsetVertical, perfectSideInsetVertical)
            }
        }
        areaCallback(Pair(latLngBoundsBuilder.build(), xybBoundsPadding))
    }
}
/**
 * Zips one bitmap load per marker and writes each result to markers[index] in list order. These
 * writes happen in doOnNext, before observeOn, so they run on the io thread, and onComplete then
 * runs on the main thread. Zip emits only when every load has emitted, so an error leaves every
 * icon unset. An empty list emits nothing, so onComplete is never called.
 */
@Keep
private fun loadMarkersIcons(markers: List<EntranceMarkerInfo>, onComplete: () -> Unit) {
    val observables = markers.map { LoadImageUtil.loadBitmapObservable(it.icon) }
    Observable.zip(observables) { it.asList().map { bitmap -> bitmap as Bitmap } }
        .doOnNext { markerIconList ->
            markerIconList.forEachIndexed { index, bitmap ->
                markers[index].markerIcon = bitmap
            }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({
            onComplete()
        }, {
            // onComplete runs before the log line, so the layout continues without icons.
            onComplete()
            XHSLog.errorAppLog("MapEntranceModel", "loadMarkersIcons error: $it")
        })
}

/**
 * Returns one vertical padding value, shared by top and bottom, taken from the taller of the two
 * measured markers. The normal value is h - 20dp + 28dp and the tight value is h - 20dp + 5dp,
 * with each dp term truncated separately. At density 2.625 and h = 150: normal = 150 - 52 + 73 =
 * 171, tight = 150 - 52 + 13 = 111.
 */
fun getVerticalGap(
    processedMarkers: Pair<EntranceMarkerInfo, EntranceMarkerInfo>,
    cardHeight: Int
): Int {
    fun getMarkerOffsetVertical(height: Int): Int {
        return height - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun getSideInsetVerticalNormal(height: Int): Int {
        return getMarkerOffsetVertical(height) + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun getSideInsetVerticalNoEnough(height: Int): Int {
        return getMarkerOffsetVertical(height) + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    val sideInsetVerticalOther = getSideInsetVerticalNormal(max(processedMarkers.first.markerHeight, processedMarkers.second.markerHeight))
    val sideInsetVerticalNoEnough = getSideInsetVerticalNoEnough(max(processedMarkers.first.markerHeight, processedMarkers.second.markerHeight))

    // The comparison is strict. With a normal value of 171, a 400 px card gets 171 (because 342 <
    // 400), while a 342 px or 300 px card gets the tight value.
    return if (sideInsetVerticalOther * 2 < cardHeight) {
        sideInsetVerticalOther
    } else {
        sideInsetVerticalNoEnough
    }
}
/**
 * Chooses the westernmost and easternmost markers, labels them top and bottom by latitude, assigns
 * corner styles, and records their measured sizes on the marker objects. Returns the pair (top,
 * bottom), or null for fewer than two markers.
 */
@Keep
private fun processMarkersForMapCard(
    markers: List<EntranceMarkerInfo>,
    context: Context,
    cardWidth: Int,
    cardHeight: Int
): Pair<EntranceMarkerInfo, EntranceMarkerInfo>? {
    if (markers.size < 2) {
        return null
    }
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "processMarkersForMapCard cardWidth: " + cardWidth + ", cardHeight: " + cardHeight
    )
    // A marker replaces the current pick only on strictly smaller or larger longitude. If every
    // longitude is equal, the first marker becomes leftest and the last becomes rightest, so the
    // two picks are still distinct items.
    var leftestMarker = markers.first()
    var rightestMarker = markers.last()
    for (marker in markers) {
        if (marker.markerInfo.longitude < leftestMarker.markerInfo.longitude) {
            leftestMarker = marker
        }
        if (marker.markerInfo.longitude > rightestMarker.markerInfo.longitude) {
            rightestMarker = marker
        }
    }
    // The marker with the greater latitude becomes the top marker. On equal latitudes,
    // rightestMarker becomes top and leftestMarker becomes bottom.
    val topMarker = if (leftestMarker.markerInfo.latitude > rightestMarker.markerInfo.latitude) {
        leftestMarker
    } else {
        rightestMarker
    }
    val bottomMarker = if (leftestMarker.markerInfo.latitude > rightestMarker.markerInfo.latitude) {
        rightestMarker
    } else {
        leftestMarker
    }
    // 判断左右控图
    if (topMarker.markerInfo.longitude > bottomMarker.markerInfo.longitude) {
        // Here top lies east of bottom, so top is labeled TOP_LEFT and bottom BOTTOM_RIGHT. Equal
        // longitudes take the else branch.
        topMarker.styleForMapCard = EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.TOP_LEFT)
        bottomMarker.styleForMapCard = EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_RIGHT)
    } else {
        topMarker.styleForMapCard = EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.TOP_RIGHT)
        bottomMarker.styleForMapCard = EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_LEFT)
    }
    // 测量点的位置
    val topMarkerView = MapStandardMarkerView(
        context,
        (topMarker.styleForMapCard as EntranceMarkerInfo.STYLE.NORMAL).makerStyle,
        topMarker.markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle
    )
    val bottomMarkerView = MapStandardMarkerView(
        context,
        (bottomMarker.styleForMapCard as EntranceMarkerInfo.STYLE.NORMAL).makerStyle,
        bottomMarker.markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle
    )

    // A size of 0 with UNSPECIFIED lets each view take its content size. No icon is passed here,
    // unlike the views built in drawMarkersOnSnapshot.
    val measureSpec = 0

    // measure must run before measuredWidth and measuredHeight are read. These views are never
    // attached to a window.
    topMarkerView.measure(
        View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.UNSPECIFIED)
    )
    bottomMarkerView.measure(
        View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.UNSPECIFIED)
    )
    // getVerticalGap and getMapArea read these stored sizes.
    topMarker.markerWidth = topMarkerView.measuredWidth
    topMarker.markerHeight = topMarkerView.measuredHeight
    bottomMarker.markerWidth = bottomMarkerView.measuredWidth
    bottomMarker.markerHeight = bottomMarkerView.measuredHeight
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "topMarkerView width: " + topMarkerView.measuredWidth + ", height: " + topMarkerView.measuredHeight
    )
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "bottomMarkerView width: " + bottomMarkerView.measuredWidth + ", height: " + bottomMarkerView.measuredHeight
    )

    // 获取无异常标点距离的 perfectGradient （perfectGradient 是相对完美斜率）
    val processedMarkers: Pair<EntranceMarkerInfo, EntranceMarkerInfo> =
        Pair(topMarker, bottomMarker)
    // The width is floored to 1 so the division below never divides by zero. At density 2.625, a
    // 1000 px card gives 1000 - 2 × 97 = 806.
    val perfectBoundsWidth = (cardWidth - sideInset * 2).takeIf { it > 0 }
        ?: 1
    // The result can be zero or negative when the gap is large, and the abs below hides the sign.
    val perfectBoundsHeight = cardHeight - getVerticalGap(processedMarkers, cardHeight) * 2
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "perfectBoundsWidth: " + perfectBoundsWidth + ", perfectBoundsHeight: " + perfectBoundsHeight
    )
    // This is the height-to-width ratio of the usable box, for example 58 / 806 ≈ 0.072.
    val perfectGradient = abs(perfectBoundsHeight.toDouble() / perfectBoundsWidth.toDouble())

    // 判断是否需要适应两点位置
    val originalLatDiff = topMarker.markerInfo.latitude - bottomMarker.markerInfo.latitude
    // A zero longitude difference becomes 0.0001 so the gradient stays finite.
    val originalLngDiff =
        (topMarker.markerInfo.longitude - bottomMarker.markerInfo.longitude).takeIf {
            abs(it) > 0
        } ?: 0.0001
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "latDiff: $originalLatDiff, lngDiff: $originalLngDiff"
    )
    // The degree ratio is compared directly with a pixel ratio, treating latitude and longitude as
    // one scale.
    val originalGradient = abs(originalLatDiff / originalLngDiff)
    XHSLog.debugAppLog(
        "MapEntranceModel",
        "gradient: $originalGradient, perfectGradient: $perfectGradient"
    )
    // When the points are steeper than the box, height limits the fit. Their on-screen horizontal
    // separation is then estimated as perfectBoundsHeight / originalGradient; for example, 58 / 2
    // = 29 px.
    if (originalGradient > perfectGradient) {
        var originalLngViewDiff = perfectBoundsHeight / originalGradient
        if (originalGradient <= 0) {
            originalLngViewDiff = perfectBoundsWidth.toDouble()
        }
        val maxMarkerWidth: Double

        // This is half the card plus half the separation, the room from a centered marker's point
        // to the far edge. With a 1000 px card and 29 px: 500 + 14.5 = 514.5.
        maxMarkerWidth = (cardWidth / 2.0) + originalLngViewDiff / 2.0

        XHSLog.debugAppLog(
            "MapEntranceModel",
            "lngViewDiff: $originalLngViewDiff, maxMarkerWidth: $maxMarkerWidth"
        )
        // 说明图标长度大于可控范围，需要交换对齐位置
        if ((topMarkerView.measuredWidth - markerOffset) > maxMarkerWidth || (bottomMarkerView.measuredWidth - markerOffset) > maxMarkerWidth) {
            // If either marker overflows that room, the bottom marker moves to the top marker's
            // side. getMapArea then reads this as ALL_LEFT or ALL_RIGHT.
            if ((topMarker.styleForMapCard as EntranceMarkerInfo.STYLE.NORMAL).makerStyle == PoiMarker.MarkerStyle.TOP_LEFT) {
                bottomMarker.styleForMapCard =
                    EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_LEFT)
            } else {
                bottomMarker.styleForMapCard =
                    EntranceMarkerInfo.STYLE.NORMAL(PoiMarker.MarkerStyle.BOTTOM_RIGHT)
            }
        }
    } else {
        XHSLog.debugAppLog("MapEntranceModel", "默认控图、两个marker展示为默认理想样式")
    }
    // The caller's list items have also been mutated in place.
    return processedMarkers
}

/**
 * Keeps only markers that have an entry in markersExtra under their id and a non-null
 * standardInfoStyle. Order is preserved. Returns null instead of an empty list.
 */
@Keep
fun List<MarkerInfo>.getEntranceMarkersInfo(
    markersExtra: MutableMap<String, MarkerExtraInfo>
): List<EntranceMarkerInfo>? {
    return mapNotNull { markerInfo ->
        // Use the extra info of the marker to complete the parameters of EntranceMarkerInfo
        val markerExtraInfo = markersExtra[markerInfo.id]
        if (markerExtraInfo == null) {
            XHSLog.errorAppLog("MapEntranceModel", "markerExtraInfo为空")
            null
        } else if (markerInfo.mapMarkerStyle?.standardInfoStyle != null) {
            // 判断正常展示的类型还是迷你展示的类型
            // 正常展示的点类型
            EntranceMarkerInfo(
                markerInfo = markerInfo,
                link = markerExtraInfo.link,
                componentSubtype = markerExtraInfo.componentSubtype,
                componentPropertyType = markerExtraInfo.componentPropertyType
            )
        } else {
            // Markers without a standard style are dropped without a log line.
            null
        }
    }.takeIf { it.isNotEmpty() }
}
/**
 * Adds the markers to the snapshot map, using mapWidth and mapHeight as the view's pixel size.
 * Returns at once if there is no map view.
 */
fun List<EntranceMarkerInfo>.drawMarkersOnSnapshot(context: Context, xySnapshotMapView: XYSnapshotMapView, mapWidth: Int, mapHeight: Int, isEnableUserLocation: Boolean) {
    val xyMap = xySnapshotMapView.getXYMapView() ?: return
    // The MINI filter area is the view inset by 14dp on every side. If either corner cannot be
    // converted, the visible region is used instead.
    val exceptionalEdgeLength: Int = 14
    val topRightPoint = Point(
        mapWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, exceptionalEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, exceptionalEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt()
    )
    val bottomLeftPoint = Point(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, exceptionalEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt(),
        mapHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, exceptionalEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt()
    )
    val topRightLocation: XYLatLng? = xyMap.fromScreenLocation(topRightPoint)
    val bottomLeftLocation: XYLatLng? = xyMap.fromScreenLocation(bottomLeftPoint)
    val exceptionalLatLngBounds: XYLatLngBounds? =
        if (topRightLocation != null && bottomLeftLocation != null) {
            XYLatLngBounds(bottomLeftLocation, topRightLocation)
        } else {
            xyMap.visibleRegion?.latLngBounds
        }
    // The user-location area is inset 20dp at left and right, 43dp at the top and 1dp at the
    // bottom, with the same fallback to the visible region.
    val powerEdgeLength: Int = 20
    val powerTopRightPoint = Point(
        mapWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, powerEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43f, Resources.getSystem().displayMetrics).toInt()
    )
    val powerBottomLeftPoint = Point(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, powerEdgeLength.toFloat(), Resources.getSystem().displayMetrics).toInt(),
        mapHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics).toInt()
    )
    val powerTopRightLocation: XYLatLng? = xyMap.fromScreenLocation(powerTopRightPoint)
    val powerBottomLeftLocation: XYLatLng? = xyMap.fromScreenLocation(powerBottomLeftPoint)
    val powerLatLngBounds: XYLatLngBounds? =
        if (powerTopRightLocation != null && powerBottomLeftLocation != null) {
            XYLatLngBounds(powerBottomLeftLocation, powerTopRightLocation)
        } else {
            xyMap.visibleRegion?.latLngBounds
        }
    // This debug overlay outlines the MINI filter rectangle on screen.
    if (RedMapConfigManager.showDebugInfoConfig) {
        // 可视区域
        val exceptionalTopLeftPointInView: Point? = xyMap.toScreenLocation(bottomLeftLocation)
        val exceptionalBottomRightPointInView: Point? = xyMap.toScreenLocation(topRightLocation)
        if (!(exceptionalTopLeftPointInView == null || exceptionalBottomRightPointInView == null)) {
            val rect = Rect(exceptionalTopLeftPointInView.x, exceptionalBottomRightPointInView.y, exceptionalBottomRightPointInView.x, exceptionalTopLeftPointInView.y)
            addRectOverlay(RectF(rect), xySnapshotMapView)
        }
    }
    for (markerInfo in this) {
        when (markerInfo.styleForMapCard) {
            is EntranceMarkerInfo.STYLE.NORMAL -> {
                // This when has only an else branch, so markerStyle is always the stored style.
                val markerStyle = when (val pStyle = (markerInfo.styleForMapCard as EntranceMarkerInfo.STYLE.NORMAL).makerStyle) {
                    else -> pStyle
                }
                // 类型为 NORMAL 标点
                // 使用 MarkerView 的方式添加
                markerInfo.xymarker = xyMap.addMarker(
                    XYMarkerOptions().withPosition(
                        XYLatLng(
                            latitude = markerInfo.markerInfo.latitude,
                            longitude = markerInfo.markerInfo.longitude
                        )
                    ).withIconView(
                        MapStandardMarkerView(
                            context = context,
                            markerStyle = markerStyle,
                            infoStyle = markerInfo.markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle,
                            icon = markerInfo.markerIcon?.let { BitmapDrawable(context.resources, it) }
                        )
                    ).withZIndex(ZIndex.ZIndexHigher.indexValue)
                )
                // 按标点样式设置 anchor
                if (markerInfo.xymarker != null) {
                    // Both anchor fractions depend on the style's side. RIGHT styles use
                    // anchorReferX horizontally and LEFT styles use 1 - anchorReferX. TOP styles
                    // use 1 - anchorReferY vertically and BOTTOM styles use anchorReferY.
                    markerInfo.xymarker!!.let { marker ->
                        val anchorReferX: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics) / marker.getInfoWindowLayoutResource(context)
                        val anchorReferY: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics) / marker.getIconResource(context)
                        when (markerStyle) {
                            PoiMarker.MarkerStyle.TOP_RIGHT -> {
                                marker.setAnchor(anchorReferX, 1 - anchorReferY)
                            }
                            PoiMarker.MarkerStyle.TOP_LEFT -> {
                                marker.setAnchor(1 - anchorReferX, 1 - anchorReferY)
                            }
                            PoiMarker.MarkerStyle.BOTTOM_LEFT -> {
                                marker.setAnchor(1 - anchorReferX, anchorReferY)
                            }
                            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> {
                                marker.setAnchor(anchorReferX, anchorReferY)
                            }
                            else -> {}
                        }
                    }
                }
            }
            is EntranceMarkerInfo.STYLE.MINI -> {
                // 类型为 MINI 标点（半透明）
                val locationLatLng: XYLatLng = XYLatLng(markerInfo.markerInfo.latitude, markerInfo.markerInfo.longitude)
                // A MINI marker is added only inside the 14dp-inset area. A null area adds none.
                if (exceptionalLatLngBounds != null && exceptionalLatLngBounds.contains(markerInfo.markerInfo.toLatLng())) {
                    // 位于页面撑开的地图控件内，正常上屏
                    val simpleMarker: XYMarkerOptions = XYMarkerOptions().withPosition(locationLatLng)
                    // iconStyle 1 selects the simple view; any other value selects the standard
                    // one.
                    val inflateView: ConstraintLayout = if (markerInfo.iconStyle == 1) {
                        MapSimpleMiniMarkerView(
                            context = context,
                            iconDrawable = markerInfo.markerIcon?.let { BitmapDrawable(context.resources, it) }
                        )
                    } else {
                        MapStandardMiniMarkerView(
                            context = context,
                            markerInfo = markerInfo.markerInfo,
                            iconDrawable = markerInfo.markerIcon?.let { BitmapDrawable(context.resources, it) }
                        )
                    }
                    // The MINI marker is centered on its point, drawn at low z-index and at 0.76
                    // alpha.
                    markerInfo.xymarker = xyMap.addMarker(
                        simpleMarker.withIconView(inflateView).setAnchor(0.5f, 0.5f).withZIndex(ZIndex.ZIndexLow.indexValue).withAlpha(0.76f)
                    )
                } else {
                    XHSLog.debugAppLog("MapEntranceModel", "麻点类型marker不在地图卡内，不上屏，markerInfo：" + markerInfo.markerInfo)
                    // 不位于页面撑开的地图控件内，不展示
                }
            }
        }
    }
    // Every entrance marker has already been added at this point, so this return skips only the
    // location marker.
    if (!isEnableUserLocation) {
        return;
    }
    // 创建用户定位标
    val locationClient = XhsLocationManager.getOrCreate(XYUtilsCenter.getApp())
    // A null last location adds nothing.
    locationClient.getLastLocation()?.let { location ->
        val markerLocation: XYLatLng = XYLatLng(location.latitude, location.longtitude)
        if (powerLatLngBounds != null && powerLatLngBounds.contains(markerLocation)) {
            // 位于页面撑开的地图控件内，正常上屏
            val coreSize: Size = with(CharacterStyle.NORMAL) {
                // The location marker's image size is 60% of the NORMAL character style's user
                // image size.
                Size(
                    with(styleInfo.layout.userImageSize.width * 0.6f) { this },
                    with(styleInfo.layout.userImageSize.height * 0.6f) { this }
                )
            }
            val markerOption = XYMarkerOptions().withPosition(XYLatLng(markerLocation.latitude, markerLocation.longitude))
            val markerData = UserLocationMarkerInfo(
                userImageSize = coreSize,
                bitmap = getCharacterBitmap(
                    context = context
                )
            )
            xyMap.addMarker(markerOption.withIconView(MapUserLocationMarkerView(markerData, context)).withZIndex(ZIndex.ZIndexHigh.indexValue))
        } else {
            // 不位于页面撑开的地图控件内，不展示
            XHSLog.debugAppLog("MapEntranceModel", "用户定位标不在地图卡内，不上屏")
            // Because let is inline, this return leaves drawMarkersOnSnapshot itself.
            return
        }
    }
}
