/*
 * Supplies a DotsTimestampElementPage for each created holder. All other binding behavior comes
 * from DotsSimpleElementBinder.
 */
package com.lorvodex.dots.element.binder.timestamp

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsTimestampElement

class DotsTimestampElementBinder : DotsSimpleElementBinder<DotsTimestampElement, DotsTimestampElementPage>() {
    override fun createPage(
        group: ViewGroup,
        inflater: LayoutInflater
    ): DotsTimestampElementPage {
        return DotsTimestampElementPage()
    }
}
