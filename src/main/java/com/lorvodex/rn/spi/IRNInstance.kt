/*
 * Abstract base for a React Native instance, holding metadata, lifecycle flags, an atomic
 * reference counter and two task lists. Subclasses supply createInstance and instanceName and may
 * override the empty hooks. whenLoaded runs a task at once or queues it, and nothing here drains
 * either list.
 */
package com.lorvodex.rn.spi

import java.util.concurrent.atomic.AtomicInteger

/**
 * React Native实例接口
 *
 */
abstract class IRNInstance {
    // 实例元数据
    var type: INSTANCE_TYPE = INSTANCE_TYPE.EMPTY
    var priority: Int = 0
    var bundleName: String? = null
    val createTime: Long= System.currentTimeMillis()

    // 状态标记，需要volatile保证多线程可见性
    @Volatile
    var destroyed: Boolean = false
    /**
     * Atomic so concurrent increments and decrements are not lost.
     */
    var refCount = AtomicInteger(0)
    // 状态字段
    var status: INSTANCE_STATUS = INSTANCE_STATUS.NOT_INITIALIZED

    var loadTime: Long = 0
    var active: Boolean = false
    var started: Boolean = false
    var paused: Boolean = false
    var ready: Boolean = false

    // Business
    var visible: Boolean = false
    var busy: Boolean = false
    var preloading: Boolean = false
    var bundleLoaded: Boolean = false
    var retryCount = 0
    var deferredTasks = ArrayList<() -> Unit>()
    var completionTasks = ArrayList<() -> Unit>()

    var exceptionListener: ReceiveExceptionListener? = null

    // 附加数据
    var userData: Any? = null

    // 子类可覆写的回调
    open fun onPrepare() {

    }

    open fun onReactContextReady(reactContext: Any){

    }

    open fun onRelease() {

    }

    open fun onDestroy() {

    }

    abstract fun createInstance(): Any

    // 已激活时立即执行，否则暂存
    open fun whenLoaded(listener: () -> Unit) {
        // Example: with active true the task runs now on the caller's thread; with active false,
        // two calls queue two tasks in call order.
        if (active) {
            listener()
        } else {
            deferredTasks.add(listener)
        }
    }

    open fun addCompletionListener(listener: () -> Unit) {
        completionTasks.add(listener)
    }

    abstract var instanceName: String
    open val payload: Any?
        get() = null

    /**
     * Empty by default, so every bundle type passes unless a subclass overrides it.
     */
    open fun validateBundleType(bundleType: String) {
        // Extend with customized checks
    }

}
