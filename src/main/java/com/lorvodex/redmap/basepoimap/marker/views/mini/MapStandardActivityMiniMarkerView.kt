/*
 * Builds a 26dp square mini map marker: a background image view fills the container, and a 16dp
 * icon is centered on it. Both children are lazy, are first created when init adds them, and go in
 * background first so the icon draws over it. The caller may pass a background drawable and an
 * icon drawable, and each falls back to a bundled resource when null. The icon is centered by
 * constraints on the background's id, so that id must stay on the background view.
 */
package com.lorvodex.redmap.basepoimap.marker.views.mini

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.MarkerInfo

/**
 * 展示poi的mini样式
 */
class MapStandardActivityMiniMarkerView @JvmOverloads constructor(
    private val context: Context,
    private val markerInfo: MarkerInfo,
    private var iconDrawable: Drawable? = null,
    private var bgDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Sized to 26dp with the system display density, so it is 78px at density 3.0. It carries the
     * id that the icon's constraints point at.
     */
    private val poiMiniBgView : ImageView by lazy {
        return@lazy ImageView(context).apply {
            setId(R.id.red_map_poi_mini)
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    26f, Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 26f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // A supplied bgDrawable is set as the image content, so FIT_XY stretches it. The
            // fallback square is set as the view background instead, and it fills the view bounds
            // whatever the scaleType.
            if (bgDrawable != null) {
                setImageDrawable(bgDrawable)
            } else {
                setBackgroundResource(R.drawable.red_map_mini_bubble_square)
            }
        }
    }

    private val poiMiniIconView : ImageView by lazy {
        return@lazy ImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                // Centers the 16dp icon on the 26dp background, 5dp in from each edge.
                topToTop = R.id.red_map_poi_mini
                startToStart = R.id.red_map_poi_mini
                endToEnd = R.id.red_map_poi_mini
                bottomToBottom = R.id.red_map_poi_mini
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // A null icon falls back to the default marker icon resource. The choice is fixed when
            // init first reads this lazy value.
            if (iconDrawable != null){
                setImageDrawable(iconDrawable)
            } else {
                setImageResource(R.drawable.redmap_marker_default_icon)
            }
        }
    }

    init {
        // The container is the same 26dp as the background, so the background's parent constraints
        // make it fill the container exactly.
        val layoutParams = LinearLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                26f,
                Resources.getSystem().getDisplayMetrics()
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 26f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        setLayoutParams(layoutParams)
        // The background goes in first so the icon, added second, is drawn above it.
        addView(poiMiniBgView)
        addView(poiMiniIconView)
    }
}
