/*
 * Runs the optional before hook, then the wrapped task. If the hook throws, the task never runs.
 */
package com.lorvodex.net.api.executor

import android.annotation.SuppressLint

@SuppressLint("RunnableExtendsForbid")
class RunnableWithBefore(
    var runnable: Runnable,
    before: () -> Unit
) : Runnable {

    var beforeAction: (() -> Unit)? = before

    override fun run() {
        beforeAction?.invoke()
        runnable.run()
    }
}
