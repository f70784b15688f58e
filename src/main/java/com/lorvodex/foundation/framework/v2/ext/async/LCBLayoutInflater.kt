package com.lorvodex.foundation.framework.v2.ext.async

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Builds the view of one [LCBAsyncManager] request, off or on the UI thread.
 */
interface LCBLayoutInflater<V : View> {
    fun inflate(context: Context, parent: ViewGroup?, attachToRoot: Boolean): V
}
