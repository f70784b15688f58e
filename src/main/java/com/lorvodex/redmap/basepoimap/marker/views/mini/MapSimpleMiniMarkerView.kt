/*
 * Builds a 28dp round mini map marker from two stacked image views in a ConstraintLayout: a circle
 * background and a 15dp icon centered on it. Both children are lazy, are first created when init
 * adds them, and go in background first so the icon draws on top. The icon is centered against the
 * background's id rather than the parent, so the background must keep that id.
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

/**
 * 展示poi的mini样式
 */
class MapSimpleMiniMarkerView @JvmOverloads constructor(
    private val context: Context,
    private var iconDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Carries R.id.red_map_poi_mini for the icon to constrain to. Pixel sizes use
     * Resources.getSystem() density, so 28dp at density 3.0 gives 84px, and toInt drops any
     * fraction.
     */
    private val poiMiniBgView : ImageView by lazy {
        return@lazy ImageView(context).apply {
            setId(R.id.red_map_poi_mini)
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f, Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 28f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                // Pinning all four edges to a parent that is also 28dp centers the circle and
                // makes it fill the container.
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.red_map_mini_bubble_circle)
        }
    }

    private val poiMiniIconView : ImageView by lazy {
        return@lazy ImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                // Constraining all four sides to the background centers the 15dp icon in the 28dp
                // circle, leaving 6.5dp on each side.
                topToTop = R.id.red_map_poi_mini
                startToStart = R.id.red_map_poi_mini
                endToEnd = R.id.red_map_poi_mini
                bottomToBottom = R.id.red_map_poi_mini
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // The drawable is chosen once, when init first reads this lazy value. A null drawable
            // falls back to the default user icon resource.
            if (iconDrawable == null) {
                setImageResource(R.drawable.widgets_user_default_ic)
            } else {
                setImageDrawable(iconDrawable)
            }
        }
    }

    init {
        val layoutParams = ConstraintLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                28f,
                Resources.getSystem().getDisplayMetrics()
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 28f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        setLayoutParams(layoutParams)
        // Children added later draw above earlier ones, so the background has to be added before
        // the icon.
        addView(poiMiniBgView)
        addView(poiMiniIconView)
    }
}
