/*
 * Declares a single callback that is handed a View named createdView.
 */
package com.lorvodex.devkit

import android.view.View

interface ActionChangedListener {
    fun onActionChanged(createdView: View)
}
