/*
 * Provides data-binding adapters for View XML attributes. Two of them set the layout width. The
 * third builds a GradientDrawable background with per-corner radii and an optional fill colour.
 * When a base radius is given, it also clips the view to a rounded outline.
 */
package com.qualenex.diandian.view

import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider

import androidx.databinding.BindingAdapter

import com.qualenex.common.utils.Utils

import kotlin.jvm.JvmStatic

/**
 *  Android通用dataBinding控件
 */

object BindingAdapters {
    /**
     * The layout params are read, changed and assigned back so that the view picks up the new
     * width. This throws if the view has no layout params yet.
     */
    @BindingAdapter("android:width")
    @JvmStatic
    fun setViewWidth(view: View, width: Int) {
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    /**
     * The body is the same as setViewWidth, but it is bound to android:layout_width instead.
     */
    @BindingAdapter("android:layout_width")
    @JvmStatic
    fun setLayoutWidth(view: View, width: Int) {
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    /**
     * Because requireAll is false, any subset of these attributes triggers the adapter. Attributes
     * that are absent arrive as null.
     */
    @BindingAdapter(
        value = ["cor_radius", "cor_top_left", "cor_top_right", "cor_bottom_right", "cor_bottom_left", "cor_color"],
        requireAll = false
    )
    @JvmStatic
    fun setRoundedBackground(
        view: View,
        radius: Float?,
        topLeft: Float?,
        topRight: Float?,
        bottomRight: Float?,
        bottomLeft: Float?,
        color: Int?
    ) {
        // cor_radius is converted with Utils.dpToPx. When it is absent, it becomes 0f.
        val castRadius = radius?.let { Utils.dpToPx(it) }?.toFloat() ?: 0f
        // cornerRadii takes an x,y pair per corner in the order top-left, top-right, bottom-right,
        // bottom-left. Each corner uses its own value and falls back to castRadius. For example,
        // cor_radius=4 with cor_top_left=8 gives the top-left pair dpToPx(8) and every other pair
        // dpToPx(4).
        val array = FloatArray(8).apply {
            this[0] = (topLeft?.let { Utils.dpToPx(it) } ?: castRadius)
            this[1] = (topLeft?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[2] = (topRight?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[3] = (topRight?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[4] = (bottomRight?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[5] = (bottomRight?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[6] = (bottomLeft?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
            this[7] = (bottomLeft?.let { Utils.dpToPx(it) }?.toFloat() ?: castRadius)
        }
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = array
            color?.let {
                setColor(it)
            }
        }
        gradientDrawable.setCornerRadii(array)
        color?.let {
            gradientDrawable.setColor(it)
        }
        // The view is clipped only when cor_radius is non-zero, and the clip uses that single
        // radius for all four corners. Per-corner values alone never enable clipping.
        if (castRadius != 0f) {
            view.clipToOutline = true
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, castRadius)
                }
            }
        }
        // This replaces any background the view already had.
        view.background = gradientDrawable
    }
}
