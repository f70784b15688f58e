/*
 * Builds a map marker bubble: a bold one-line title with an optional smaller one-line description
 * below it, stacked vertically on a drawable background. The init block first sets up the root
 * layout. It then reads both strings from the marker's title style and adds the text views, so the
 * content is set once, at construction.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.utils.setViewMargins

/**
 * 纯文本标题的气泡
 */
open class MapTitleMarkerView @JvmOverloads constructor(
        private val markerInfo: MarkerInfo? = null,
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Held so the lazy view builders below can create their TextViews with the constructor's
     * context.
     */
    private val viewContext: Context = context

    private fun setupRootLayout() {
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.red_map_common_title_bubble_bg)
    }

    /**
     * Created on first use. It is declared above the init block, so it is already initialized when
     * updateTexts runs during construction.
     */
    private val titleViewLazy = lazy { TextView(viewContext) }

    private val titleView: TextView
        get() = titleViewLazy.value

    /**
     * Built on first access in updateTexts even when no description will be shown, because its
     * setup runs before the emptiness check.
     */
    private val descViewLazy = lazy { TextView(viewContext) }

    private val descView: TextView
        get() = descViewLazy.value

    init {
        setupRootLayout()
        updateTexts()
    }

    /**
     * Reads the title and description through null-safe calls, so a null markerInfo or style
     * simply yields no text. Adding the views a second time would throw, since each TextView would
     * already have this layout as its parent.
     */
    private fun updateTexts() {
        val title = markerInfo?.mapMarkerStyle?.titleStyle?.title
        val desc = markerInfo?.mapMarkerStyle?.titleStyle?.desc

        // Without a title nothing is added, not even the description, which leaves only the empty
        // background bubble.
        if (title.isNullOrEmpty()) {
            return
        }

        titleView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        titleView.gravity = Gravity.CENTER
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.text = title
        titleView.maxLines = 1
        // Caps the width at 100dp using the system display density, not this view's context. At
        // density 2.0 that is 200px, and longer text ends in an ellipsis.
        titleView.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics).toInt()
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.reds_Label))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.resources.getDimension(R.dimen.xhs_theme_text_12))
        titleView.setTypeface(null, Typeface.BOLD)

        // A title on its own gets 8dp above and below. With a description it gets 6dp on top and
        // none below, and the description's 6dp bottom margin keeps the stack padded 6dp top and
        // bottom.
        if (desc.isNullOrEmpty()) {
            titleView.setViewMargins(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
            )
        } else {
            titleView.setViewMargins(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    0
            )
        }

        descView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        descView.gravity = Gravity.CENTER
        descView.ellipsize = TextUtils.TruncateAt.END
        descView.text = desc
        descView.maxLines = 1
        descView.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics).toInt()
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descView.resources.getDimension(R.dimen.xhs_theme_text_10))
        descView.setViewMargins(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
        )

        this.addView(titleView)
        if (!desc.isNullOrEmpty()) {
            this.addView(descView)
        }
    }
}
