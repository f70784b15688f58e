/*
 * Renders a reference input element as a tappable card with a title, an icon and a rounded
 * background in skin colors. onBindData reads the element's reference, sets the title text and its
 * skin color, loads the icon URI and builds a new GradientDrawable on each bind. A click calls the
 * open callback with the view's context and the reference link. Copying is disabled for this page.
 */
package com.lorvodex.dots.element.binder.input

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.input.DotsReferenceInputElement
import com.lorvodex.rebeka.dots.R
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

private const val REFERENCE_CORNER_RADIUS_DP = 8

class DotsReferenceInputElementPage(private val open: (Context, String) -> Unit) :
    DotsSimpleElementPage<DotsReferenceInputElement>() {

    override fun layoutResId() = R.layout.dots_page_input_reference

    override fun disableCopy(): Boolean = true

    override fun onBindData(element: DotsReferenceInputElement) {
        // Binding does nothing until the page has a view.
        val view = view ?: return
        val reference = element.reference

        val referenceTextColor = SkinResourcesUtils.getSkinColor(R.color.dots_page_reference_text)

        view.findViewById<TextView>(R.id.dots_page_reference_title).apply {
            text = reference.title
            setTextColor(referenceTextColor)
        }
        view.findViewById<SimpleDraweeView>(R.id.dots_page_reference_icon).setImageURI(reference.icon)

        view.findViewById<View>(R.id.dots_page_reference).apply {
            background = GradientDrawable().apply {
                // set background corner radius
                val cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    REFERENCE_CORNER_RADIUS_DP.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt().toFloat()
                // The dp value is converted with system display metrics and then truncated to
                // whole pixels; at density 1.33125, 8 dp is 10.65 px and becomes 10.
                setCornerRadius(cornerRadius)
                setColor(SkinResourcesUtils.getSkinColor(R.color.dots_page_reference_background))
            }
            // The title also serves as the accessibility label.
            contentDescription = reference.title
            setOnClickListener {
                open(view.context, reference.link)
            }
        }
    }
}
