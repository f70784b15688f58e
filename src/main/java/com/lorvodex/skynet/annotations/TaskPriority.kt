package com.lorvodex.skynet.annotations

/**
 * On a service method: the priority its requests run with.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class TaskPriority(val priority: Priority = Priority.MIDDLE)
