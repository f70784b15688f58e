/*
 * Completion callback for AsyncLayoutInflater that hands the inflated view to a builder; builder
 * must be set before inflation finishes.
 */
package com.lorvodex.foundation.core.v2

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

private class LinkerInflateListener : AsyncLayoutInflater.OnInflateFinishedListener {

    lateinit var builder: LinkerBuilder

    override fun onInflateFinished(view: View, resid: Int, parentGroup: ViewGroup?) {
        builder.attachView(view)
    }
}
