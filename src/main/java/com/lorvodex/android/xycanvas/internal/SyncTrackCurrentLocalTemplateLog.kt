/*
 * Callback that, when invoked, runs the template manager's trackCurrentLocalTemplate and returns
 * nothing.
 */
package com.lorvodex.android.xycanvas.internal

internal class SyncTrackCurrentLocalTemplateLog(private val templateManager: TemplateManagerImpl) :
    () -> Unit {
    override fun invoke() {
        templateManager.trackCurrentLocalTemplate()
    }
}
