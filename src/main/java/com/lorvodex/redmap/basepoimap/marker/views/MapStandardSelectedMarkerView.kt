/*
 * Builds the selected state of a standard map marker in code: a 106dp-wide RelativeLayout holding
 * a title bubble and a 60dp icon. The whole tree is assembled once, in init. The title comes from
 * the marker style nested in markerInfo, and the icon is either the drawable passed in or a
 * default resource. The icon view is public through imageView, so callers can reach it after
 * construction.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.EllipsizeTextView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.utils.setTopMargin
import com.lorvodex.utils.ext.setPaddingBottom
import com.lorvodex.utils.ext.setPaddingTop

/**
 * 选中状态的坐标点 view
 */
open class MapStandardSelectedMarkerView @JvmOverloads constructor(
        private val context: Context,
        private val markerInfo: MarkerInfo,//必须不为空
        private var markerDrawable: Drawable? = null,
        attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr) {


    /**
     * These lazy holders sit above init so that they are already initialised when init reads them
     * through the getters declared below.
     */
    private val imageViewLazy = lazy {
        ImageView(context)
    }

    private val titleViewLazy = lazy {
        EllipsizeTextView(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        62f,
                        Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                72f,
                Resources.getSystem().displayMetrics
        ), context
        )
    }

    init {
        // The width is 106dp converted with system metrics and truncated; for example, 106 × 2.625
        // = 278.25, which gives 278px.
        layoutParams = RelativeLayout.LayoutParams(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        106f,
                        Resources.getSystem().displayMetrics
                ).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageView.apply {
            layoutParams = RelativeLayout.LayoutParams(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            Resources.getSystem().displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            // A null markerDrawable falls back to the default marker icon. markerDrawable is only
            // read here, during construction.
            if (markerDrawable == null) {
                setImageDrawable(
                        ContextCompat.getDrawable(
                                this.context,
                                R.drawable.redmap_marker_default_icon
                        )
                )
            } else {
                setImageDrawable(markerDrawable)
            }
        }
        // Neither this container nor the icon is given a vertical rule, so both start at the top
        // of the marker. The title text therefore begins 56dp down (10dp margin plus 46dp
        // padding), while the icon covers 0 to 60dp.
        val titleContentView = RelativeLayout(context)
        titleContentView.apply {
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            setTopMargin(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            setBackgroundResource(R.drawable.red_map_common_select)
            setPaddingTop(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            46f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            setPaddingBottom(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            30f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )

        }
        titleView.apply {
            layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            setLineSpacing(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -1f,
                            Resources.getSystem().displayMetrics
                    ), 1F
            )
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 2
            // If mapMarkerStyle, standardInfoStyle or title is null, the title view is given null
            // text.
            val title = markerInfo.mapMarkerStyle?.standardInfoStyle?.title
            text = title
            setTypeface(null, Typeface.BOLD)
            // getDimension already returns pixels, which is why PX units are used here.
            setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_12)
            )


            setTextColor(
                    ContextCompat.getColor(context, R.color.reds_Label)
            )

            gravity = Gravity.CENTER_HORIZONTAL
        }

        // The icon is added last so that it draws over the top of the title bubble where the two
        // overlap.
        titleContentView.addView(titleView)
        addView(titleContentView)
        addView(imageView)
    }

    private val titleView: EllipsizeTextView
        get() = titleViewLazy.value

    /**
     * This is the only public view accessor. It returns the same ImageView every time, and it is
     * already in the layout once construction finishes.
     */
    val imageView: ImageView
        get() = imageViewLazy.value

}
