/*
 * Runs the wrapped task, then the optional after hook. If the task throws, the hook is skipped.
 */
package com.lorvodex.net.api.executor

import android.annotation.SuppressLint

@SuppressLint("RunnableExtendsForbid")
class RunnableWithAfter(
    var runnable: Runnable,
    var afterAction: (() -> Unit)? = null
) : Runnable {
    override fun run() {
        runnable.run()
        afterAction?.invoke()
    }
}
