/*
 * Runs on its own background thread and moves upload tasks from the waiting queue to the running
 * queue, one at a time and in arrival order. Each task is told it has started, gets a multi or
 * single upload flow, has that flow started, and is then recorded as running.
 */
package com.lorvodex.uploader.api.dispatcher

import com.lorvodex.uploader.api.internal.MultiUploadFlow
import com.lorvodex.uploader.api.internal.UploadFlowImplV2
import com.lorvodex.uploader.api.internal.UploaderFlow
import com.lorvodex.uploader.api.quque.RobusterTask

import java.util.concurrent.BlockingQueue

class Dispatcher constructor(
    val waitingTasks: BlockingQueue<RobusterTask>,
    val runningTask: BlockingQueue<RobusterTask>
) : Thread("upload_dispatcher") {

    private var mQuit = false

    @Throws(InterruptedException::class)
    private fun dispatchTask() {
        // take() blocks until a task is available, so the loop waits without spinning.
        val task = waitingTasks.take()
        upload(task)
    }

    private fun quit() {
        mQuit = true;
        interrupt()
    }

    private fun upload(task: RobusterTask) {
        task.resultListener.onStart();
        // When isMultiUpload is set, the task gets MultiUploadFlow; otherwise it gets
        // UploadFlowImplV2. Both receive the same params.
        val flow: UploaderFlow = if (task.robusterParams.isMultiUpload) {
            MultiUploadFlow(task.robusterParams)
        } else {
            UploadFlowImplV2(task.robusterParams)
        }
        // The flow is attached to the task before it starts, so anything holding the task can
        // reach it.
        task.uploadFlow = flow
        flow.processUploadFlow(task.resultListener)
        // The task is added to runningTask only after processUploadFlow returns, and offer() does
        // not block.
        runningTask.offer(task)
    }

    override fun run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                dispatchTask()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Restores the interrupt flag only when the interrupt came from quit().
                if (mQuit) Thread.currentThread().interrupt()
            }
        }
    }

}
