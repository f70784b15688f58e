package com.lorvodex.foundation.core.v2

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

internal class LinkerInflateListener : AsyncLayoutInflater.OnInflateFinishedListener {
    /**
     * This must be set before inflation finishes, or onInflateFinished throws.
     */
    lateinit var builder: LinkerBuilder
    override fun onInflateFinished(view: View, resId: Int, parent: ViewGroup?) {
        builder.attachView(view)
    }
}
