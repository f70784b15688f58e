/*
 * Defines a Throwable subclass that carries just a message and can be subclassed.
 */
package com.lorvodex.thread_lib.apm.task_info

internal open class TaskCreateStackThrowable(msg: String): Throwable(msg) {}
