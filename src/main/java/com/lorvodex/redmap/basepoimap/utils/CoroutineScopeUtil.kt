/*
 * Supplies two shared coroutine scopes: a lazy IO scope, and a main-dispatcher scope built once
 * through compare-and-set. It also has helpers that run code on the main thread.
 */
@file:JvmName("CoroutineScopeKt")

package com.lorvodex.redmap.basepoimap.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val scopeRef = AtomicReference<CoroutineScope?>()

val ioScope: CoroutineScope by lazy { SafeCoroutineScope(context = Dispatchers.IO) }

/**
 * 懒加载共享的 scope，并发创建时只保留第一个成功写入的实例
 */
fun getScope(): CoroutineScope {
    var scope: CoroutineScope
    do {
        val current = scopeRef.get()
        if (current != null) {
            return current
        }
        scope = SafeCoroutineScope(context = Dispatchers.Main.immediate)
    } while (!scopeRef.compareAndSet(null, scope))
    return scope
}

fun runOnMainThread(block: () -> Unit) {
    if (isMainThread()) {
        block()
    } else {
        // Off the main thread, the block runs later and the caller does not wait for it.
        getScope().launch(Dispatchers.Main) {
            block()
        }
    }
}

fun isMainThread(): Boolean {
    return android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
}
