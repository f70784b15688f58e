/*
 * Runnable that calls action with context. Both are lateinit, so each must be set before run, or
 * the access throws.
 */
package com.lorvodex.utils.ext

import android.content.Context
import com.lorvodex.robust.PatchProxy

internal class RunOnUiThreadTask : Runnable {
    lateinit var context: Context
    lateinit var action: (Context) -> Unit

    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, RunOnUiThreadTask::class.java, 35929)) {
            return
        }
        action(context)
    }
}
