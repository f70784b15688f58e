/*
 * Callback contract that receives the original task object when it is rejected.
 */
package com.lorvodex.thread_lib.reject_policy

interface RejectTaskListener {

    fun onTaskRejected(originTask: Any)

}
