package com.lorvodex.fortuna.engine.lifecycle

/**
 * 后台生命周期观察者接口。
 *
 * 标记接口：实现此接口的 Observer 由 FortunaSessionLifecyclePipeline 直接在
 * 分发线程中调用，不经过 callbackDispatcher 调度。
 */
public interface BackgroundLifecycleObserver : IFortunaLifecycleObserver
