/*
 * Abstract handler whose subscribe returns an RxJava Disposable; a Factory builds one from a node
 * and subscription, and eventNames defaults to empty.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.xyspark.data.XYSparkSubscription
import io.reactivex.disposables.Disposable

/**
 * XYSpark的订阅节点事件处理器
 */
abstract class XYSparkSubscriptionHandler<T> {

    abstract fun subscribe(): Disposable

    open val eventNames: Collection<String>
        get() = emptySet()

    interface Factory<T> {
        fun create(node: XYSparkNode, subscription: XYSparkSubscription): XYSparkSubscriptionHandler<T>
    }

}
