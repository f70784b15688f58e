/*
 * Converts between the library's XY model types and the map SDK's model types, in both directions.
 * SDK objects such as markers, circles, ground overlays, polygons, bounds and the visible region
 * are wrapped in QMap XY classes, while a LatLng is copied into a new XYLatLng. XY option objects
 * become SDK option builders by chaining setters one field at a time. Most coordinates go through
 * XYLatLng.toLatLng and its range check, but polyline points skip it. The polyline conversion also
 * changes its receiver, because it stores a flipped copy of the custom texture back into it.
 */
package com.lorvodex.xymap.qmap

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import com.tencent.map.sdk.utilities.visualization.datamodels.ScatterLatLng
import com.tencent.map.sdk.utilities.visualization.scatterplot.BitmapScatterPlotOverlayProvider
import com.tencent.map.sdk.utilities.visualization.scatterplot.DotScatterPlotOverlayProvider
import com.tencent.tencentmap.mapsdk.maps.model.AlphaAnimation
import com.tencent.tencentmap.mapsdk.maps.model.Animation
import com.tencent.tencentmap.mapsdk.maps.model.AnimationSet
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode
import com.tencent.tencentmap.mapsdk.maps.model.ScaleAnimation
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion
import com.lorvodex.xymap.core.model.ScatterDisplayLevel
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYMyLocationType
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.core.model.XYRestrictBoundsFitMode
import com.lorvodex.xymap.core.model.XYScaleAnimation
import com.lorvodex.xymap.core.model.XYScatterLatLng
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.core.model.XYTranslateAnimation
import com.lorvodex.xymap.qmap.model.QMapXYCircle
import com.lorvodex.xymap.qmap.model.QMapXYGroundOverlay
import com.lorvodex.xymap.qmap.model.QMapXYLatLngBounds
import com.lorvodex.xymap.qmap.model.QMapXYLatLngBoundsBuilder
import com.lorvodex.xymap.qmap.model.QMapXYMarker
import com.lorvodex.xymap.qmap.model.QMapXYPolygon
import com.lorvodex.xymap.qmap.model.QMapXYVisibleRegion

/**
 * Copies only latitude and longitude into a new XYLatLng, so no link to the SDK object is kept.
 */
internal fun LatLng.toXYLatLng(): XYLatLng {
    return XYLatLng(latitude, longitude)
}

/**
 * Wraps the SDK region in QMapXYVisibleRegion instead of copying its fields.
 */
internal fun VisibleRegion.toXYVisibleRegion(): QMapXYVisibleRegion {
    return QMapXYVisibleRegion(this)
}

internal fun LatLngBounds.toXYLatLngBounds(): XYLatLngBounds {
    // The converted corners are passed southwest first, together with the original SDK bounds.
    val northEast = northeast.toXYLatLng()
    val southWest = southwest.toXYLatLng()
    return QMapXYLatLngBounds(southWest, northEast, this)
}

// Out-of-range coordinates fall back to 0.0
internal fun XYLatLng.toLatLng(): LatLng {
    // Both limits are inclusive, so 90.0 and -180.0 pass unchanged. Each axis is checked on its
    // own: latitude 91.0 with longitude 120.0 becomes (0.0, 120.0), a point on the equator, and no
    // error is raised.
    val lat = if (latitude <= 90.0 && latitude >= -90.0) latitude.toDouble() else 0.0
    val lng = if (longitude <= 180.0 && longitude >= -180.0) longitude.toDouble() else 0.0
    return LatLng(lat, lng)
}

internal fun XYLatLngBounds.toLatLngBounds(): LatLngBounds {
    // The SDK constructor receives northeast first. Both corners go through toLatLng, so a corner
    // that is out of range has that axis set to 0.0.
    return LatLngBounds(northEast.toLatLng(), southWest.toLatLng())
}

internal fun List<Marker>.toXYMarkers(): List<XYMarker> {
    // Wraps each marker one to one, so an empty list gives an empty list.
    return map { QMapXYMarker(it) }
}

internal fun Circle.toXYCircle(): XYCircle {
    return QMapXYCircle(this)
}

internal fun GroundOverlay.toXYGroundOverlay(): XYGroundOverlay {
    return QMapXYGroundOverlay(this)
}

internal fun Polygon.toXYPolygon(): XYPolygon {
    return QMapXYPolygon(this)
}

internal fun List<XYScatterLatLng>.toScatterLatLngList(): ArrayList<ScatterLatLng> {
    // Collects into an ArrayList, which is the type these helpers hand to the scatter providers'
    // data setter.
    return map { it.toScatterLatLng() }.toCollection(ArrayList())
}

internal fun XYScatterLatLng.toScatterLatLng(): ScatterLatLng {
    // The position is range-checked by toLatLng, and the type is passed through unchanged.
    return ScatterLatLng(position.toLatLng(), type)
}

internal fun XYScatterPlotOverlayOptions.toDotScatterProvider(): DotScatterPlotOverlayProvider {
    // A null colors list reaches the colors setter as null. The display level is converted by
    // toDisplayLevelValue, and the zoom range takes minZoom first, then maxZoom.
    return DotScatterPlotOverlayProvider()
        .data(points.toScatterLatLngList())
        .colors(colors?.toIntArray())
        .radius(radius)
        .enable3D(enable3D)
        .animate(animate)
        .opacity(opacity)
        .zIndex(zIndex)
        .visibility(visible)
        .displayLevel(displayLevel.toDisplayLevelValue())
        .zoomRange(minZoom, maxZoom)
}

internal fun XYScatterPlotOverlayOptions.toBitmapScatterProvider(): BitmapScatterPlotOverlayProvider? {
    // Returns null when bitmaps is null, so callers must handle a missing provider. An empty list
    // is not null and still yields a provider with an empty bitmap array. Unlike the dot provider,
    // it sets a bitmap scale and sets no colors, radius, 3D or animate values.
    return bitmaps?.map { BitmapDescriptorFactory.fromBitmap(it) }?.toTypedArray()?.let {
        BitmapScatterPlotOverlayProvider()
            .data(points.toScatterLatLngList())
            .bitmaps(it)
            .scale(bitmapWidth, bitmapHeight)
            .opacity(opacity)
            .zIndex(zIndex)
            .visibility(visible)
            .displayLevel(displayLevel.toDisplayLevelValue())
            .zoomRange(minZoom, maxZoom)
    }
}

internal fun ScatterDisplayLevel.toDisplayLevelValue(): Int {
    // The when is exhaustive, so adding a display level stops compilation until the new level is
    // given a value here.
    return when (this) {
        ScatterDisplayLevel.ABOVE_ROADS -> 0
        ScatterDisplayLevel.ABOVE_BUILDINGS -> 1
        ScatterDisplayLevel.ABOVE_LABELS -> 2
    }
}

internal val XYAnimationSet.toAnimationSet: AnimationSet
    get() {
        // This is a property, so each access builds a new AnimationSet. Child animations are added
        // in list order, and the set's duration is applied after all of them.
        return AnimationSet(true).apply {
            this@toAnimationSet.animations.forEach {
                // A nested XYAnimationSet child converts to null, and that null is what
                // addAnimation receives.
                addAnimation(it.toAnimation())
            }
            setDuration(this@toAnimationSet.duration)
        }
    }

internal fun XYAnimation.toAnimation(): Animation? {
    // Covers the four XY animation subtypes. A nested set yields null instead of a converted set.
    return when (this) {
        is XYScaleAnimation -> {
            ScaleAnimation(
                fromX,
                toX,
                fromY,
                toY
            )
        }
        is XYAlphaAnimation -> {
            AlphaAnimation(fromAlpha, toAlpha)
        }
        is XYAnimationSet -> {
            null
        }
        is XYTranslateAnimation -> {
            // A null latLng is passed on as null. A non-null one is range-checked by toLatLng.
            TranslateAnimation(this.latLng?.toLatLng())
        }
    }
}

internal fun XYCircleOptions.toCircleOptions(): CircleOptions {
    // A null radius becomes 0.0. The zIndex is converted with toInt, which truncates a fraction,
    // so 2.9 becomes 2.
    val options = CircleOptions()
        .center(center?.toLatLng())
        .radius(radius ?: 0.0)
        .fillColor(fillColor)
        .strokeColor(strokeColor)
        .strokeWidth(strokeWidth)
        .zIndex(zIndex.toInt())
        .visible(visible)
        .clickable(clickable)
    return options
}

internal fun XYGroundOverlayOptions.toGroundOverlayOptions(): GroundOverlayOptions {
    // Sets both position and positionBounds, each as null when its source is null. The zIndex is
    // truncated the same way as for circles.
    return GroundOverlayOptions()
        .anchor(anchorU, anchorV)
        .position(position?.toLatLng())
        .latLngBounds(positionBounds?.toLatLngBounds())
        .alpha(alpha)
        .zIndex(zIndex.toInt())
        .visible(visible)
        .bitmap(BitmapDescriptorFactory.fromBitmap(imageBitmap))
}

internal fun XYMarkerOptions.toMarkerOptions(): MarkerOptions {
    // Starts from a default LatLng that position then overwrites. Unlike circles and polygons,
    // zIndex is passed without toInt. A missing infoWindowOffset becomes (0, 0).
    return MarkerOptions(LatLng())
        .anchor(anchorU, anchorV)
        .zIndex(zIndex)
        .visible(visible)
        .position(position.toLatLng())
        .alpha(alpha)
        .apply {
            // If both are set, iconBitmap is used rather than iconView. If neither is set, icon
            // receives null.
            icon(
                if (iconBitmap != null) BitmapDescriptorFactory.fromBitmap(iconBitmap)
                else if (iconView != null) BitmapDescriptorFactory.fromView(iconView)
                else null
            )
        }
        .flat(flat)
        .infoWindowEnable(infoWindowEnable)
        .viewInfoWindow(viewInfoWindow)
        .infoWindowAnchor(infoWindowAnchorU, infoWindowAnchorV)
        .infoWindowOffset(infoWindowOffset?.first ?: 0, infoWindowOffset?.second ?: 0)
        .apply {
            // Null or empty title and snippet are skipped, so neither setter is ever called with
            // an empty string.
            this@toMarkerOptions.title?.let { if (it.isNotEmpty()) title(it) }
        }
        .apply {
            this@toMarkerOptions.snippet?.let { if (it.isNotEmpty()) snippet(it) }
        }
}

internal fun XYPolygonOptions.toPolygonOptions(): PolygonOptions {
    // Copies only fill color, stroke color, zIndex and points. Each point is range-checked through
    // toLatLngList.
    return PolygonOptions()
        .fillColor(fillColor)
        .strokeColor(strokeColor)
        .zIndex(zIndex.toInt())
        .addAll(points.toLatLngList())
}

internal fun XYPolylineOptions.toPolylineOptions(): PolylineOptions {
    // Dotted lines use a fixed fallback color when color is null, a pattern, and a width
    // multiplied by widthScaleForTencent. Solid lines use the unscaled width, the flipped texture,
    // the cap and lineTypeOf.
    return if (isDottedLine()) {
        // 虚线
        PolylineOptions()
            .addAll(toLatLngPoints()).color(color ?: Color.argb(200, 0, 163, 255))
            .pattern(dottedLinePatternForTencent)
            .lineType(1)
            .width(width * widthScaleForTencent)
            .zIndex(zIndex.toInt())
            .visible(visible)
            .alpha(alpha)
    } else {
        // 实线
        PolylineOptions()
            .addAll(toLatLngPoints())
            .colorTexture(toFlippedBitmapDescriptor())
            .width(width)
            .lineCap(isRoundCap())
            .lineType(lineTypeOf(this))
            .zIndex(zIndex.toInt())
            .visible(visible)
            .alpha(alpha)
            .apply {
                // The color and the ARGB color type are applied only when color is non-null.
                // Otherwise only the texture set above describes the line.
                this@toPolylineOptions.color?.let { lineColor ->
                    color(lineColor).colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB)
                }
            }
    }
}

// Flips the custom texture vertically and stores the flipped copy back
private fun XYPolylineOptions.toFlippedBitmapDescriptor(): BitmapDescriptor {
    val matrix = Matrix()
    // preScale(1, -1) mirrors the image top to bottom. createBitmap with filtering on then
    // produces a new bitmap of the same size.
    matrix.preScale(1.0f, -1.0f)
    // A null texture stays null, and fromBitmap receives null. Because the result is written back,
    // a second call on the same options flips the already flipped texture.
    customTexture = customTexture?.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true) }
    return BitmapDescriptorFactory.fromBitmap(customTexture)
}

private fun XYPolylineOptions.isRoundCap(): Boolean {
    // Maps the two cap types to the Boolean that lineCap takes.
    return when (lineCapType) {
        XYPolylineOptions.LineCapType.LineCapButt -> false
        XYPolylineOptions.LineCapType.LineCapRound -> true
    }
}

// 1 when a custom texture is set, otherwise 0
private fun lineTypeOf(options: XYPolylineOptions): Int {
    // In toPolylineOptions this runs after the texture flip has been stored. The flipped copy is
    // null exactly when the original was null, so the result is the same.
    return if (options.customTexture != null) {
        1
    } else {
        0
    }
}

internal fun XYMyLocationStyle.toTenCentLocationStyle(): MyLocationStyle {
    // Chooses the icon by the same rule as markers: the bitmap first, then the view, then null.
    return MyLocationStyle()
        .myLocationType(locationTypeToInt())
        .anchor(anchorU, anchorV)
        .setMyLocationZIndex(zIndex.toInt())
        .setEnableLocatorCircle(showLocationCircle)
        .fillColor(locationCircleFillColor)
        .strokeColor(locationCircleStrokeColor)
        .apply {
            icon(
                if (iconBitmap != null) BitmapDescriptorFactory.fromBitmap(iconBitmap)
                else if (iconView != null) BitmapDescriptorFactory.fromView(iconView)
                else null
            )
        }
}

private fun XYMyLocationStyle.locationTypeToInt(): Int {
    // Maps the four location types to 0 through 3 in this fixed order.
    return when (myLocationType) {
        XYMyLocationType.LOCATION_ROTATE -> 0
        XYMyLocationType.LOCATION_ROTATE_NO_CENTER -> 1
        XYMyLocationType.FOLLOW_NO_CENTER -> 2
        XYMyLocationType.MAP_ROTATE_NO_CENTER -> 3
    }
}

private fun XYPolylineOptions.toLatLngPoints(): List<LatLng>? {
    // Returns null when points is null. Unlike toLatLngList, these coordinates are not
    // range-checked.
    return points?.map { xyLatLng -> LatLng(xyLatLng.latitude, xyLatLng.longitude) }
}

internal val LatLngBounds.Builder.toXYLatLngBoundsBuilder: XYLatLngBounds.XYBuilder
    get() {
        // This is a property, so each access wraps the same SDK builder in a new
        // QMapXYLatLngBoundsBuilder.
        return QMapXYLatLngBoundsBuilder(this)
    }

internal fun List<XYLatLng>.toLatLngList(): List<LatLng> {
    // Each point is range-checked by toLatLng.
    return map { xyLatLng -> xyLatLng.toLatLng() }
}

internal fun XYRestrictBoundsFitMode.toRestrictBoundsFitMode(): RestrictBoundsFitMode {
    // Maps each mode to the SDK mode of the same name.
    return when (this) {
        XYRestrictBoundsFitMode.FIT_WIDTH -> RestrictBoundsFitMode.FIT_WIDTH
        XYRestrictBoundsFitMode.FIT_HEIGHT -> RestrictBoundsFitMode.FIT_HEIGHT
    }
}
