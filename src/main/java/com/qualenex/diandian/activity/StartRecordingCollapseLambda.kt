/*
 * A zero-argument callback that collapses the given activity's input panel through
 * MainActivity2.collapseInputPanel, unless the patch proxy handles the call first.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class StartRecordingCollapseLambda(
    private val activity: MainActivity2
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = collapse()

    private fun collapse() {
        if (PatchProxy.proxyVoid0Para(this, StartRecordingCollapseLambda::class.java, 90833)) {
            return
        }
        MainActivity2.collapseInputPanel(activity)
    }
}
