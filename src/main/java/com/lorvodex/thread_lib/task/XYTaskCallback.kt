/*
 * Receives a finished task's result; onError does nothing by default.
 */
package com.lorvodex.thread_lib.task

/**
 * 当任务完成的时候，进行调用
 */
interface XYTaskCallback<V> {

    fun onSuccess(result: V)

    fun onError(throwable: Throwable) {
    }
}
