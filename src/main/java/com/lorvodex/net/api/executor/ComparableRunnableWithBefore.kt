/*
 * Wraps a task so a hook runs just before it, while priority queues can still order the wrappers
 * by the wrapped task's own Comparable ordering.
 */
package com.lorvodex.net.api.executor

import android.annotation.SuppressLint

@SuppressLint("RunnableExtendsForbid")
class ComparableRunnableWithBefore(
    runnable: Runnable,
    before: () -> Unit
) : Runnable, Comparable<ComparableRunnableWithBefore> {

    var runnable: Runnable = runnable

    @Suppress("UNCHECKED_CAST")
    var comparableRunnable: Comparable<Any>? = runnable as? Comparable<Any>

    var beforeAction: (() -> Unit)? = before

    /**
     * If either wrapped task is not Comparable, the two compare as equal (0). Otherwise the result
     * is the wrapped tasks' own comparison.
     */
    override fun compareTo(other: ComparableRunnableWithBefore): Int {
        if (comparableRunnable != null && other.comparableRunnable != null) {
            if (comparableRunnable == null) {
                return Integer.MIN_VALUE
            }
            if (other.comparableRunnable == null) {
                return Integer.MAX_VALUE
            }
            return comparableRunnable!!.compareTo(other.comparableRunnable!!)
        }
        return 0
    }

    override fun run() {
        beforeAction?.invoke()
        runnable.run()
    }
}
