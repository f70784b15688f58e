/*
 * Describes a map marker label with title and description text, colors, z-order, collision
 * settings and an anchor offset, and derives its pixel size from the text. Text is measured at
 * 10sp, bold for the title, and paddings and line heights are fixed dp values, all converted with
 * the system display metrics. Sizes are computed lazily on first read and then cached, while the
 * center offsets are recomputed on every read, so changes to the mutable centerOffset apply at
 * once.
 */
package com.lorvodex.redmap.basepoimap.model

import android.content.res.Resources
import android.graphics.Typeface
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.utils.MeasurePaint

data class ColoredTextStyle constructor(
    val title: String = "",
    val titleColor: String = "",
    val desc: String = "",
    val descColor: String = "",
    val bgColor: String = "",
    val zIndex: Float = ZIndex.ZIndexNormal.indexValue,
    var centerOffset: AnchorPoint? = null,
    val collision: Boolean? = false,
    override val collisionRect: CollisionRect? = null,
) : IMarkerStyle {

    /**
     * These lazies are declared in the class body, so they stay out of equals, hashCode and copy,
     * and a copy measures its text again.
     */
    @Transient
    private val titleWidthLazy = lazy {
        MeasurePaint.measureTextWidth(
            title,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10f,
                Resources.getSystem().displayMetrics
            ),
            Typeface.DEFAULT_BOLD
        )
    }

    @Transient
    private val descWidthLazy = lazy {
        MeasurePaint.measureTextWidth(
            desc,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10f,
                Resources.getSystem().displayMetrics
            ),
            Typeface.DEFAULT
        )
    }

    @Transient
    private val markerHeightLazy = lazy {
        // vertical padding on both sides plus one line per non-empty text
        var height =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ).toInt() * 2
        // At density 2, padding of 4dp gives 8px twice, so 16, and each non-empty line adds 15dp,
        // so 30; a title plus a description gives 76, and both empty give 16.
        height += if (title.isNotEmpty()) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics
            ).toInt()
        } else {
            0
        }
        height += if (desc.isNotEmpty()) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics
            ).toInt()
        } else {
            0
        }
        height
    }

    /**
     * Adds 8dp padding on each side to the wider text, so at density 2 the width is 32 plus the
     * larger of titleWidth and descWidth; the first read triggers both text measurements.
     */
    @Transient
    private val markerWidthLazy = lazy {
        (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
        ).toInt() * 2 + maxOf(titleWidth, descWidth))
    }

    val titleWidth: Float
        get() = titleWidthLazy.value

    val descWidth: Float
        get() = descWidthLazy.value

    val markerHeight: Int
        get() = markerHeightLazy.value

    val markerWidth: Float
        get() = markerWidthLazy.value

    /**
     * A null centerOffset gives 0; otherwise x is taken as dp and converted to pixels.
     */
    val centerOffsetX: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (centerOffset?.x ?: 0.0).toFloat(),
            Resources.getSystem().displayMetrics
        )

    /**
     * Half the marker height plus y in dp. A null centerOffset gives just the half height.
     */
    val centerOffsetY: Float
        get() = markerHeight.toFloat() / 2 + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (centerOffset?.y ?: 0.0).toFloat(),
            Resources.getSystem().displayMetrics
        )
}
