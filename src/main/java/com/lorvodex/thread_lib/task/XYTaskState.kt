package com.lorvodex.thread_lib.task

/**
 * 定义任务状态
 */
enum class XYTaskState {
    /**
     * Created but not yet queued.
     */
    INIT,

    /**
     * Waiting in a queue. resetState also returns a task here.
     */
    INQUEUE,

    /**
     * 周期任务正在运行
     */
    PERIOD_RUNNING,

    /**
     * 任务正在运行
     */
    RUNNING,

    /**
     * 任务被丢弃
     */
    REJECTED,

    /**
     * 任务处于完成状态
     */
    COMPLETE,

    /**
     * 任务产生了异常
     */
    EXCEPTION,

    /**
     * 任务被取消
     */
    CANCELED
}
