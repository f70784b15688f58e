/*
 * Lets callers read a list layout's child components by index, as the full list, or only those
 * currently attached.
 */
package com.lorvodex.android.xycanvas.kitt.component.list

import android.view.View
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import java.util.ArrayList

interface IDslListLayoutComponent {
    fun getChildComponent(index: Int): DslComponent<View>?
    fun getAllChildList(): ArrayList<DslComponent<View>>
    fun getAttachedChildList(): ArrayList<DslComponent<View>>
}
