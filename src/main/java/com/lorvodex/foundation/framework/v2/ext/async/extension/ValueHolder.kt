/*
 * Immutable holder that groups an inflation callback with its view, resource id and optional
 * parent, and exposes them through getters.
 */
package com.lorvodex.foundation.framework.v2.ext.async.extension

import android.view.View
import android.view.ViewGroup

/**
 * As a data class, equals and hashCode compare all four values, including the callback.
 */
internal data class ValueHolder(
    private val callback: (View, Int, ViewGroup?) -> Unit,
    private val view: View,
    private val resId: Int,
    private val parent: ViewGroup?
) {
    fun getCallback(): (View, Int, ViewGroup?) -> Unit {
        return callback
    }

    fun getParent(): ViewGroup? {
        return parent
    }

    public fun getResId(): Int {
        return resId
    }

    public fun getView(): View {
        return view
    }
}
