/*
 * Displays a timestamp element's preformatted time string in the tv_timestamp view of the
 * dots_element_timestamp layout.
 */
package com.lorvodex.dots.element.binder.timestamp

import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.DotsTimestampElement
import com.lorvodex.rebeka.dots.R
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

class DotsTimestampElementPage : DotsSimpleElementPage<DotsTimestampElement>() {

    override fun layoutResId(): Int = R.layout.dots_element_timestamp

    override fun onBindData(element: DotsTimestampElement) {
        // If the page has no view yet, or the layout has no tv_timestamp, the bind does nothing.
        view?.findViewById<TextTokenCustomView>(R.id.tv_timestamp)?.text = element.formattedTime
    }
}
