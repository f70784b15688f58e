/*
 * Builds a 24dp square mini map marker: a 14dp icon in a MapRoundedImageView with a 4dp corner
 * radius, centered over a square bubble background. Both child views are lazy, are first created
 * when init adds them, and go in background before icon so the icon is drawn on top. The icon's
 * constraints point at the background's id, so the background has to keep that id.
 */
package com.lorvodex.redmap.basepoimap.marker.views.mini

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.MapRoundedImageView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo

/**
 * 展示poi的mini样式
 */
class MapStandardMiniMarkerView @JvmOverloads constructor(
    private val context: Context,
    private val markerInfo: MarkerInfo,
    private var iconDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds R.id.red_map_poi_mini, which the icon constrains to. It is sized at 24dp, the same as
     * the container, which is 72px at density 3.0.
     */
    private val poiMiniBgView : ImageView by lazy {
        return@lazy ImageView(context).apply {
            setId(R.id.red_map_poi_mini)
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f, Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // Set as a background, so FIT_XY does not apply to it and the bubble stretches to the
            // view bounds.
            setBackgroundResource(R.drawable.red_map_mini_bubble_square)
        }
    }

    private val poiMiniIconView : MapRoundedImageView by lazy {
        return@lazy MapRoundedImageView(context).apply {
            // cornerRadius gets the 4dp value as an untruncated float pixel count, 12.0 at density
            // 3.0, while the view sizes go through toInt.
            cornerRadius = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ))
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                // Centers the 14dp icon on the 24dp background, leaving 5dp on each side.
                topToTop = R.id.red_map_poi_mini
                startToStart = R.id.red_map_poi_mini
                endToEnd = R.id.red_map_poi_mini
                bottomToBottom = R.id.red_map_poi_mini
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // A null drawable falls back to the default marker icon resource. The choice is made
            // once, when init first reads this lazy value.
            if (iconDrawable != null){
                setImageDrawable(iconDrawable)
            } else {
                setImageResource(R.drawable.redmap_marker_default_icon)
            }
        }
    }

    init {
        val layoutParams = ConstraintLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().getDisplayMetrics()
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        setLayoutParams(layoutParams)
        // Adding the background before the icon keeps the icon drawn above the bubble.
        addView(poiMiniBgView)
        addView(poiMiniIconView)
    }
}
