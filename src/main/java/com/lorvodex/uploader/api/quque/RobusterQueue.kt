/*
 * Keeps upload tasks in two priority queues, waiting and running, and finds a task by file id with
 * a linear scan that takes the first match. Cancelling a running task calls cancel on its flow.
 * Cancelling a waiting task instead calls its listener with a user-cancelled failure. Either way
 * the id is then removed from both queues. The three IMultiUploader methods pass header size,
 * buffers and end-of-data to the running task with that id, but only if its flow is also an
 * IMultiUploader; otherwise the call does nothing.
 */
package com.lorvodex.uploader.api.quque

import com.lorvodex.platform.ClientErrorCode
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.IMultiUploader
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.PriorityBlockingQueue

class RobusterQueue : IMultiUploader {
    val waitingTasks = PriorityBlockingQueue<RobusterTask>()
    val runningTasks = PriorityBlockingQueue<RobusterTask>()

    internal fun add(task: RobusterTask) {
        waitingTasks.put(task)
    }

    /**
     * A null id matches tasks whose fileId is null; an id found in both queues gets both the flow
     * cancel and the failure callback.
     */
    internal fun cancel(fileId: String?) {
        runningTasks.firstOrNull { fileId == it?.fileId }?.let {
            Logger.infoWithTag("Flow","cancel task in running tasks ${it.robusterParams.fileId}")
            it.uploadFlow?.cancel()
        }
        waitingTasks.firstOrNull { fileId == it?.fileId }?.let {
            Logger.infoWithTag("Flow","cancel task in waiting task${it.robusterParams.fileId}")
            it.resultListener.onFailed(
                ClientErrorCode.USER_CANCELLED.code.toString(),
                ClientErrorCode.USER_CANCELLED.errorMsg
            )
        }
        finish(fileId)
    }

    internal fun cancelUploadTasks(filter: UploadTaskFilter) {
        // Matches are copied into lists first, because cancel removes entries from the queues
        // being walked.
        val willCancelWaitingTask =
            waitingTasks.filter { filter.apply(it.robusterParams) }
        willCancelWaitingTask.forEach {
            Logger.infoWithTag("Flow","cancel task waiting task ${it.robusterParams.fileId}")
            cancel(it.fileId)
        }

        val willCancelRunningTask =
            runningTasks.filter { filter.apply(it.robusterParams) }
        willCancelRunningTask.forEach {
            Logger.infoWithTag("Flow","cancel task running task ${it.robusterParams.fileId}")
            cancel(it.fileId)
        }
    }

    /**
     * Removal goes through RobusterTask.equals, so any queued task with the same fileId is
     * removed.
     */
    internal fun finish(task: RobusterTask) {
        waitingTasks.remove(task)
        runningTasks.remove(task)
    }

    /**
     * Only the first match in each queue is removed.
     */
    internal fun finish(fileId: String?) {
        waitingTasks.firstOrNull { fileId == it?.fileId }?.let {
            waitingTasks.remove(it)
        }
        runningTasks.firstOrNull { fileId == it?.fileId }?.let {
            runningTasks.remove(it)
        }
    }

    @Throws(IOException::class)
    override fun notifyHeaderSize(fileId: String?, size: Int) {
        runningTasks.firstOrNull { fileId == it?.fileId }?.let {
            if (it.uploadFlow is IMultiUploader) (it.uploadFlow as IMultiUploader).notifyHeaderSize(
                fileId, size
            )
        }
    }

    @Throws(IOException::class)
    override fun offerBuffer(fileId: String?, buffer: ByteBuffer?, offset: Long) {
        runningTasks.firstOrNull { fileId == it?.fileId }?.let {
            if (it.uploadFlow is IMultiUploader) (it.uploadFlow as IMultiUploader).offerBuffer(
                fileId, buffer, offset
            )
        }
    }

    @Throws(IOException::class)
    override fun offerFinish(fileId: String?) {
        runningTasks.firstOrNull { fileId == it?.fileId }?.let {
            if (it.uploadFlow is IMultiUploader) (it.uploadFlow as IMultiUploader).offerFinish(fileId)
        }
    }
}
