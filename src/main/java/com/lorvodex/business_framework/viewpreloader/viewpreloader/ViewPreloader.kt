package com.lorvodex.business_framework.viewpreloader.viewpreloader

import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.LinkedBlockingQueue

object ViewPreloader {

    private val taskQueue: LinkedBlockingQueue<ViewPreloadTask> = LinkedBlockingQueue()

    /**
     * First access to the object starts the worker; each further start() call adds another
     * consumer.
     */
    init {
        start()
    }

    fun getTaskQueue(): LinkedBlockingQueue<ViewPreloadTask> = taskQueue

    fun start() {
        // Worker thread that blocks on the queue and runs tasks as they arrive
        LightExecutor.submitNamedFunctionNewThread("viewPreLoadTask") {
            while (true) {
                getTaskQueue().take().preload()
            }
        }
    }
}
