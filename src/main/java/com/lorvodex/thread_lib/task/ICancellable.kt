/*
 * Contract for anything that can be cancelled with a single call that takes no arguments.
 */
package com.lorvodex.thread_lib.task

interface ICancellable {

    fun cancel()
}
