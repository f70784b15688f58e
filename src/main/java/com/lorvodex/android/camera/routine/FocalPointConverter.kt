/*
 * Converts a touch point in preview pixels into focus and metering regions for the camera APIs.
 * For the legacy API, toCameraPoint maps the point into the -1000..1000 area space and toRect
 * grows it into a fixed square, which getFocusAreas wraps as a single Camera.Area.
 * getCamera2FocusRect works on its own. It builds a square around the touch point in preview
 * pixels and maps it into pixels sized to the sensor's active array.
 */
package com.lorvodex.android.camera.routine

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import androidx.core.math.MathUtils
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.utils.Logger
import kotlin.math.roundToInt

fun toCameraPoint(
    point: PointF,
    previewSize: Resolution,
    rotDegree: Float,
    isFront: Boolean
): PointF {
    // Example with no rotation or mirroring: preview 1000x2000 and point (750, 500) map to (0.75,
    // 0.25), then (0.25, -0.25), then (500, -500).
    val matrix = createTransformMatrix(Matrix(), previewSize, rotDegree, isFront)
    val coordinates = floatArrayOf(point.x, point.y)
    matrix.mapPoints(coordinates)
    Logger.logInfo("xxx", " x: ${point.x}, y: ${point.y} previewSize ${previewSize.width} -- ${previewSize.height}")
    Logger.logInfo("xxx", "transform x: ${coordinates[0]}, y: ${coordinates[1]}")

    // Clamping runs before validation, so a finite result always passes. A NaN coordinate fails
    // both comparisons in clampCoordinate, and validateCoordinate then throws.
    return PointF(
        validateCoordinate(clampCoordinate(coordinates[0])),
        validateCoordinate(clampCoordinate(coordinates[1]))
    )
}

// Maps preview coordinates into the camera's -1000..1000 area space.
private fun createTransformMatrix(
    matrix: Matrix,
    previewSize: Resolution,
    rotDegree: Float,
    isReversed: Boolean
): Matrix {
    matrix.apply {
        // The steps are applied in this order: normalise to 0..1, centre on 0, rotate about the
        // centre, optionally mirror x, then stretch to ±1000.
        postScale(1f / previewSize.width, 1f / previewSize.height)
        postTranslate(-0.5f, -0.5f)
        postRotate(rotDegree)
        postScale(if (isReversed) -1f else 1f, 1f)
        postScale(2000f, 2000f)
    }
    return matrix
}

fun getFocusRect(
    request: FocalRequest,
    rotDegree: Float,
    isFront: Boolean
): Rect {
    return toRect(toCameraPoint(request.point, request.previewResolution, rotDegree, isFront))
}

fun getCamera2FocusRect(
    request: FocalRequest,
    rotDegree: Int,
    isFront: Boolean,
    activeRect: Rect,
    isFrontCamera: Boolean,
): Rect {

    // The square's half-size is a tenth of the preview width for front and an eighth for back.
    // Example: width 1080, front, point (540, 960) gives (432, 852, 648, 1068) before the edges
    // are clamped to the preview.
    fun computeFocusBounds(request: FocalRequest, isFront: Boolean): RectF {
        val bounds = request.previewResolution.toRectF()
        val focusRectSize = if (isFront) (request.previewResolution.width / 10) else (request.previewResolution.width / 8)
        return RectF(
            clamp(request.point.x - focusRectSize, bounds.left, bounds.right),
            clamp(request.point.y - focusRectSize, bounds.top, bounds.bottom),
            clamp(request.point.x + focusRectSize, bounds.left, bounds.right),
            clamp(request.point.y + focusRectSize, bounds.top, bounds.bottom)
        )
    }


    val matrix = Matrix()

    matrix.postScale(1f / request.previewResolution.width, 1f / request.previewResolution.height)
    matrix.postTranslate(-0.5f, -0.5f)
    matrix.postRotate(rotDegree.toFloat())
    if (isFront) {
        matrix.postScale(-1f, 1f)
    } else {
        // The back camera flips both axes, while the front flips only x. Re-translating by 0.5
        // then returns to 0..1 before scaling to the active array size.
        matrix.postScale(-1f, -1f)
    }
    matrix.postTranslate(0.5f, 0.5f)
    matrix.postScale(activeRect.width().toFloat(), activeRect.height().toFloat())

    val rect = computeFocusBounds(request, isFrontCamera)
    // mapRect stores the bounding box of the transformed square, so the edges stay ordered after
    // rotation or flipping.
    matrix.mapRect(rect)

    Logger.logInfo("getCamera2FocusRect", "mapping rect $rect active rect $activeRect")
    // The edges are clamped to 0..width-1 and 0..height-1 of the active array. They are not offset
    // by activeRect.left or top.
    return Rect(
        MathUtils.clamp(rect.left.roundToInt(), 0, activeRect.width() - 1),
        MathUtils.clamp(rect.top.roundToInt(), 0, activeRect.height() - 1),
        MathUtils.clamp(rect.right.roundToInt(), 0, activeRect.width() - 1),
        MathUtils.clamp(rect.bottom.roundToInt(), 0, activeRect.height() - 1)
    )
}

private fun toRect(point: PointF): Rect {

    fun clampToInt(value: Float): Int {
        return clamp(
            value,
            -1000f,
            1000f
        ).toInt()
    }

    // The result is a 100x100 square in area space, clamped per edge. Example: (980, 0) becomes
    // (930, -50, 1000, 50).
    val delta = 50f
    return Rect(
        clampToInt(point.x - delta),
        clampToInt(point.y - delta),
        clampToInt(point.x + delta),
        clampToInt(point.y + delta)
    )
}

fun getFocusAreas(
    request: FocalRequest,
    rotDegree: Int,
    isFront: Boolean
): List<Camera.Area> {
    // The list holds a single area with weight 1000, the largest weight Camera.Area accepts.
    return listOf(
        Camera.Area(
            getFocusRect(request, rotDegree.toFloat(), isFront),
            1000
        )
    )
}

fun validateCoordinate(coordinate: Float): Float {
    // The method throws IllegalArgumentException when the value is outside -1000..1000 or is NaN.
    return requireNotNull(coordinate.takeIf { it in -1000f..1000f }) {
        "Point value should be between -1000.0 and 1000.0. Was $coordinate"
    }
}

private fun clamp(
    value: Float,
    min: Float,
    max: Float
): Float {
    return maxOf(min, minOf(value, max))
}

private fun clampCoordinate(coordinate: Float): Float {
    return when {
        coordinate < -1000f -> -1000f
        coordinate > 1000f -> 1000f
        else -> coordinate
    }
}
