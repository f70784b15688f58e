/*
 * Schedulable work; condition must be set before dispatch, and run returning true removes the job.
 */
package com.lorvodex.scalpel

abstract class ScheduleJob {
    lateinit var condition: ScheduleCondition

    var startTime: Long = 0

    var done = false

    abstract fun run(): Boolean
}
