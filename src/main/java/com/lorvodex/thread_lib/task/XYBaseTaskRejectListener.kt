/*
 * Forwards each rejected task's original object to rejectAction, which must be assigned before any
 * rejection.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.thread_lib.reject_policy.RejectTaskListener

class XYBaseTaskRejectListener : RejectTaskListener {

    lateinit var rejectAction: (Any) -> Unit

    override fun onTaskRejected(originTask: Any) {
        rejectAction(originTask)
    }
}
