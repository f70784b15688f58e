/*
 * Swaps a placeholder for its real view within the same parent, keeping the placeholder's
 * position.
 */
@file:JvmName("SectionPlaceHolderViewKt")

package com.lorvodex.business_framework.section.view

import android.view.View
import android.view.ViewGroup
import com.lorvodex.business_framework.section.reportThrowable

// 用 view 替换当前占位 View，沿用其 id、位置和 LayoutParams
fun View.replaceView(view: View) {
    // The receiver must be attached to a ViewGroup, or this cast throws.
    val parent = this.parent as ViewGroup
    val placeHolderIndex = parent.indexOfChild(this)
    // A conflicting id preset on the new view is only reported, and the next line overwrites it.
    if (view.id != View.NO_ID && view.id != this.id) {
        reportThrowable(Exception("不要在CreateView的时候设置View的ID，要设置View的ID，在PlaceHolderView里面设置,view is $view,this is $this"))
    }
    view.id = this.id
    // The index is captured before removal, so the new view takes the same slot among its
    // siblings.
    parent.removeViewInLayout(this)
    parent.addView(
        view,
        placeHolderIndex,
        this.layoutParams
    )
}
