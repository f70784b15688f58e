/*
 * Lets the binding code ask its host to find views by reference and to report view height and
 * width changes.
 */
package com.lorvodex.android.xycanvas.bindingx.interfaces

import android.view.View

interface IBindingXHostDependency {
    fun findViewBy(rootView: View?, ref: String?): View?

    fun findViewBy(ref: String, instanceId: String?): View?

    fun notifyViewHeightChanged(view: View, height: Int)

    fun notifyViewWidthChanged(view: View, width: Int)
}
