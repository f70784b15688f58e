/*
 * Runs tasks on one HandlerThread that starts in the constructor. Each post takes an id from
 * taskCounter, and that id becomes the Message what value so removeTask can cancel it. Runnables
 * and native task pointers share the queue, and TaskHandler tells them apart by the type of
 * msg.obj. After release, posts return -1, removals return false, and queued work is dropped.
 */
package com.dalvario.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.dalvario.PredyTrackerUtil
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

/**
 * 预知线程调度器，封装 Android HandlerThread，支持任务延迟和生命周期管理。
 */
class PredyNativeDispatcher(name: String) {
    val thread = HandlerThread(name)
    val handler: Handler
    @Volatile
    var released = false
    val taskCounter = AtomicInteger()
    
    init {
        thread.start()
        val looper = thread.looper
        handler = TaskHandler(looper)
    }
    
    fun postTask(task: Runnable): Int {
        return postTaskDelayed(task, 0)
    }
    
    fun postTaskDelayed(task: Runnable, delayMs: Long): Int {
        // -1 marks a refused task; counter ids start at 1.
        if (released) return -1
        val taskId = taskCounter.incrementAndGet()
        val runnable = Runnable {
            if (!released) {
                try {
                    task.run()
                } catch (e: IllegalStateException) {
                    PredyTrackerUtil.trackPredyIssue("PredyNative","PredyNativeDispatcher.runnable IllegalStateException")
                } catch (e: RuntimeException) {
                    PredyTrackerUtil.trackPredyIssue("PredyNative","PredyNativeDispatcher.runnable RuntimeException")
                }
            }
        }
        // A post made on the dispatcher thread itself runs at once and ignores delayMs, so the
        // returned id matches no queued message.
        if (handler.looper.thread == Thread.currentThread()) {
            runnable.run()
            PredyLogger.info("PredyNativeDispatcher", "PredyNativeDispatcher already on dispatcher thread, run task directly")
            return taskId
        }
        val msg = Message.obtain(handler, taskId, runnable)
        handler.sendMessageDelayed(msg, delayMs)
        return taskId
    }
    
    fun postNativeTask(nativePtr: Long, delayMs: Long): Int {
        if (released) return -1
        val taskId = taskCounter.incrementAndGet()
        // The pointer is boxed as a Long in msg.obj, and TaskHandler passes it on to
        // nativeRunTask.
        val msg = Message.obtain(handler, taskId, nativePtr)
        handler.sendMessageDelayed(msg, delayMs)
        return taskId
    }
    
    fun release() {
        if (released) return
        released = true
        // Pending messages are removed before the looper quits, and the released flag stops any
        // task that still reaches handleMessage.
        handler.removeCallbacksAndMessages(null)
        thread.quitSafely()
        PredyLogger.info("PredyNativeDispatcher", "release")
    }
    
    fun removeTask(taskId: Int): Boolean {
        if (released) return false
        // Ids of 0 or below, including the -1 from a refused post, never belong to a queued
        // message.
        if (taskId > 0) {
            handler.removeMessages(taskId)
            return true
        }
        return false
    }
    
    inner class TaskHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (!released) {
                try {
                    val obj = msg.obj
                    if (obj is Runnable) {
                        obj.run()
                    } else if (obj is Long) {
                        invokeNative(obj)
                    }
                } catch (e: Exception) {
                    PredyTrackerUtil.trackPredyIssue("PredyNative","PredyNativeDispatcher.handleMessage" + e.message)
                }
            }
        }
    }
    
    companion object {
        @JvmStatic
        fun invokeNative(nativePtr: Long) {
            nativeRunTask(nativePtr)
        }
        
        @JvmStatic
        private external fun nativeRunTask(nativeTaskPtr: Long)
    }
}
