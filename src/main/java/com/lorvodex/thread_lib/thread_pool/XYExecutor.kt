/*
 * Declares an empty internal singleton object with no members.
 */
package com.lorvodex.thread_lib.thread_pool

internal object XYExecutor
