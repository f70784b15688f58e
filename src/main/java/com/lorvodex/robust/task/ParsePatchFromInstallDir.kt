/*
 * Defines a task named XYRobust-ParsePatch whose execute step performs no work.
 */
package com.lorvodex.robust.task

import com.lorvodex.utils.async.run.task.XYRunnable

class ParsePatchFromInstallDir : XYRunnable("XYRobust-ParsePatch") {
    override fun execute() {
    }
}
