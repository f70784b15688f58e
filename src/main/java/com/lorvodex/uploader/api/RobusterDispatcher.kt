/*
 * Runs upload tasks one at a time on a single shared handler thread, "up-dispatch". start queues
 * the dispatcher, placing certain tasks at the front. When the dispatcher runs, it picks a flow
 * type, records the flow under its fileId in a shared map, passes every callback on to
 * resultListener, and blocks for up to 300 seconds until the flow succeeds or fails. The streaming
 * calls and cancel use that map to reach a flow that is running, and cancel can also take a task
 * off the queue before it starts.
 */
package com.lorvodex.uploader.api

import android.os.Handler
import android.os.HandlerThread
import androidx.core.os.HandlerCompat

import com.lorvodex.platform.ClientErrorCode
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.internal.MultiUploadFlow
import com.lorvodex.uploader.api.internal.UploadFlowImplV2
import com.lorvodex.uploader.api.internal.UploaderFlow
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 上传任务调度：在共享的 HandlerThread 上排队执行上传流程并转发回调
 * */
class RobusterDispatcher(
    val params: RobusterParams,
    var resultListener: UploaderResultListener
) : XYRunnable("Dispatcher"), IMultiUploader {

    companion object {
        private const val TAG = "Dispatcher"
        /**
         * Longest time, in seconds, that the handler thread waits for one flow; after that it goes
         * on to the next queued task even if this flow has not finished.
         */
        private const val MAX_DURATION_SECONDS = 300L

        /**
         * Static, so every dispatcher shares one thread and one queue; a blocked task therefore
         * delays all tasks queued after it.
         */
        private var sHandlerThread: HandlerThread? = null
        private var sHandler: Handler?

        private val taskMap: MutableMap<String?, UploaderFlow> =
            Collections.synchronizedMap(mutableMapOf<String?, UploaderFlow>())

        /**
         * Runs once when the class is first used; the thread is started before its looper is read
         * to build the handler.
         */
        init {
            sHandlerThread =
                LightExecutor.createHandlerThread(
                    "up-dispatch"
                )
            sHandlerThread?.start()
            sHandler = Handler(sHandlerThread!!.looper)
        }

        /**
         * Copies the map under its lock so that flows which remove themselves during cancel do not
         * change the map while it is being walked; tasks that are still queued are dropped without
         * any failure callback.
         */
        fun cancelAll() {
            val tasks = synchronized(taskMap) { taskMap.toMap() }
            for ((key, value) in tasks) {
                Logger.infoWithTag(TAG, "cancel task $key")
                value.cancel()
            }
            taskMap.clear()
            sHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Only business 0 with one of these five types counts as high priority; for example business 0
     * with type "video" is posted first, but business 1 with "video" is queued normally.
     */
    private fun isHighPriorityTask() =
            params.business == 0 &&
            params.type in mutableSetOf("video", "notes", "pre_post", "ec_video", "ec_image")


    /**
     * onStart is sent here before the flow begins, and it is sent again if the flow itself reports
     * a start.
     */
    private fun testUploadFlow() {
        Logger.infoWithTag(TAG, "RobusterDispatcher start in test fileId : ${params.fileId}")
        val latch = CountDownLatch(1)
        val multiUploadFlow: UploaderFlow = if (params.isMultiUpload) {
            MultiUploadFlow(params)
        } else {
            UploadFlowImplV2(params)
        }
        // Registered before processing begins, so the buffer calls and cancel can reach the flow;
        // a second task with the same fileId replaces the earlier entry.
        taskMap[params.fileId] = multiUploadFlow
        resultListener.onStart()
        multiUploadFlow.processUploadFlow(object : UploaderResultListener {
            override fun onFailed(errCode: String?, errMsg: String?) {
                resultListener.onFailed(errCode, errMsg)
                taskMap.remove(params.fileId)
                latch.countDown()
            }

            override fun onSuccess(result: UploaderResult?) {
                resultListener.onSuccess(result)
                taskMap.remove(params.fileId)
                latch.countDown()
            }

            override fun onMultiUploaderInit(isSuccess: Boolean) {
                resultListener.onMultiUploaderInit(isSuccess)
            }

            override fun onProgress(percent: Double) {
                resultListener.onProgress(percent)
            }

            override fun onStart() {
                resultListener.onStart()
            }

            override fun onTokenAccessed(mixedToken: MixedToken?) {
                resultListener.onTokenAccessed(mixedToken)
            }
        })
        // Holds the shared thread until a success or failure counts down the latch, or until the
        // timeout; on timeout the result is ignored and the flow stays in taskMap.
        latch.await(MAX_DURATION_SECONDS, TimeUnit.SECONDS)
    }

    //cancel before execute
    fun cancel(fileId: String) {
        Logger.infoWithTag("Flow", "old queue cancel task $fileId")
        // Cancels the flow only if it is registered, meaning it is already running.
        taskMap[fileId]?.cancel()
        taskMap.remove(fileId)
        val runnable = callbackCancel@ {
            val error = ClientErrorCode.USER_CANCELLED
            resultListener.onFailed(error.code.toString(), error.errorMsg)
        }
        // When no handler exists, USER_CANCELLED is reported right away.
        sHandler?.let { handler ->
            runCatching {
                // The failure callback fires only when this dispatcher is still waiting in the
                // queue; a task that is running or finished gets no callback from here.
                if (HandlerCompat.hasCallbacks(handler, this)) {
                    handler.removeCallbacks(this)
                    runnable.invoke()
                }
            }.getOrElse {
                // If the queue check throws, the runnable is still removed, but no failure is
                // reported.
                sHandler?.removeCallbacks(this)
            }
        } ?: runnable.invoke()
    }

    override fun execute() {
        Logger.infoWithTag(TAG, "RobusterDispatcher start")
        testUploadFlow()
        Logger.infoWithTag(TAG, "RobusterDispatcher finish")
    }

    /**
     * Forwards only when fileId is not null and the registered flow implements IMultiUploader; in
     * any other case the call is dropped without an error.
     */
    @Throws(IOException::class)
    override fun notifyHeaderSize(fileId: String?, size: Int) {
        fileId?.let {
            val task = taskMap[it]
            if (task is IMultiUploader){
                task.notifyHeaderSize(fileId, size)
            }
        }
    }

    @Throws(IOException::class)
    override fun offerBuffer(fileId: String?, byteBuffer: ByteBuffer?, offset: Long) {
        fileId?.let {
            val task = taskMap[it]
            if (task is IMultiUploader){
                task.offerBuffer(fileId, byteBuffer, offset)
            }
        }
    }

    @Throws(IOException::class)
    override fun offerFinish(fileId: String?) {
        fileId?.let {
            val task = taskMap[it]
            if (task is IMultiUploader){
                task.offerFinish(fileId)
            }
        }
    }

    /**
     * postAtFrontOfQueue puts the task ahead of the tasks already waiting, but it does not
     * interrupt the task that is running.
     */
    fun start() {
        if (isHighPriorityTask()){
            sHandler?.postAtFrontOfQueue(this)
        } else {
            sHandler?.post(this)
        }
    }

}
