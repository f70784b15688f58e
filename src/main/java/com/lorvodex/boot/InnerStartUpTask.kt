/*
 * A task that only logs a start message when run, built by passing null and false to Task.
 */
package com.lorvodex.boot

import com.lorvodex.boot.log.Logger
import com.lorvodex.boot.task.Task

internal class InnerStartUpTask : Task(null, false) {
    override fun run(name: String) {
        Logger.log("task(inner_start_up_task) start !")
    }

}
