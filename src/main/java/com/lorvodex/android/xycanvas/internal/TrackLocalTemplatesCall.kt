/*
 * Wraps a TemplateManagerImpl so that invoking this callback runs trackCurrentLocalTemplate on
 * that instance.
 */
package com.lorvodex.android.xycanvas.internal

internal class TrackLocalTemplatesCall(private val impl: TemplateManagerImpl) : () -> Unit {
    override fun invoke() {
        impl.trackCurrentLocalTemplate()
    }
}
