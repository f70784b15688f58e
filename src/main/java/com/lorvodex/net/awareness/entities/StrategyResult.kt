/*
 * Carries the outcome of one strategy check: whether the user-awareness task should run, a log
 * message, the triggering business, whether a local job is wanted, the content to show and any
 * failure. Each constructor fills only the fields its kind of outcome needs, and none of them sets
 * id. Strategies return these from checkTracker and evaluate, and NOT_DO_TASK is the shared
 * negative answer.
 */
package com.lorvodex.net.awareness.entities

import com.lorvodex.net.probe.entities.Content
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class StrategyResult {

    var id = ""

    // 策略日志
    var message: String = ""

    // 是否应执行用户感知
    var doTask = false

    // 触发原因
    var business = ""

    // 是否需要本地任务
    var addLocalJob = false

    // 用户感知内容
    var content: Content? = null

    // 异常信息
    var exception: Throwable? = null

    /**
     * Private, so the only no-message result is the shared notDoTask below.
     */
    private constructor(doTask: Boolean) {
        this.doTask = doTask
    }

    constructor(doTask: Boolean, message: String) {
        this.doTask = doTask
        this.message = message
    }

    constructor(doTask: Boolean, message: String, addLocalJob: Boolean, content: Content?) {
        this.doTask = doTask
        this.message = message
        this.addLocalJob = addLocalJob
        this.content = content
    }

    constructor(doTask: Boolean, message: String, business: String, addLocalJob: Boolean, content: Content?) {
        this.doTask = doTask
        this.message = message
        this.business = business
        this.addLocalJob = addLocalJob
        this.content = content
    }

    constructor(doTask: Boolean, message: String, exception: Throwable?) {
        this.doTask = doTask
        this.message = message
        this.exception = exception
    }

    /**
     * Leaves out business, addLocalJob and content.
     */
    override fun toString(): String {
        return "StrategyResult(id='$id', doTask=$doTask, message='$message', exception=$exception)"
    }

    companion object {
        private val notDoTask = StrategyResult(false)

        /**
         * Hands out one shared instance, and its fields are var, so setting id or message on it
         * changes every later NOT_DO_TASK.
         */
        val NOT_DO_TASK: StrategyResult
            get() {
                // When PatchProxy reports the call supported, its returned object is used instead
                // of notDoTask.
                val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 42206)
                return if (result.isSupported) {
                    result.result as StrategyResult
                } else notDoTask
            }
    }
}
