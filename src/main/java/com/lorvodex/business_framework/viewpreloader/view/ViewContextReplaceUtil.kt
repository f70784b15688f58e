/*
 * Both methods return the passed view unchanged without using the context, and replaceContext just
 * delegates to applyContext.
 */
package com.lorvodex.business_framework.viewpreloader.view

import android.content.Context
import android.view.View

object ViewContextReplaceUtil {

    fun applyContext(view: View, context: Context): View {
        return view
    }

    fun replaceContext(view: View, context: Context): View {
        return applyContext(view, context)
    }
}
