package com.lorvodex.android.xycanimation.core.animator

import android.util.Property
import android.view.View

// Sets the pivot as a fraction of the view's width
val PIVOT_X = object : Property<View, Float>(Float::class.java,"pivotX") {
    // Returns the pivot in pixels, not the fraction that set takes.
    override fun get(view: View) = view.pivotX
    override fun set(view: View, value: Float) {
        // Width 200 and value 0.5 give a pivot of 100; before layout the width is 0, so the pivot
        // is 0.
        view.pivotX = view.width * value
    }
}

// Sets the pivot as a fraction of the view's height
val PIVOT_Y = object : Property<View, Float>(Float::class.java, "pivotY") {
    override fun get(view: View) = view.pivotY

    override fun set(view: View, value: Float) {
        view.pivotY = view.height * value
    }
}
