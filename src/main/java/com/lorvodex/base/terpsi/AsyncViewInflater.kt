/*
 * Inflates layouts off the main thread with AsyncLayoutInflater and caches each result by layout
 * resource id until takeView hands it out. inflateAsync returns early, without calling back, when
 * that layout's view is already cached.
 */
package com.lorvodex.base.terpsi

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import java.util.concurrent.ConcurrentHashMap

/**
 * 异步加载View
 */
object AsyncViewInflater : IAsyncViewInflater {

    /**
     * 缓存所有inflate获得的view
     */
    private val views = ConcurrentHashMap<Int, View>()

    /**
     * 缓存inflate得到的view并回调
     */
    private fun onViewInflated(
        layoutRes: Int,
        onInflated: (view: View) -> Unit,
        view: View,
        resId: Int,
        parent: ViewGroup?
    ) {
        views[layoutRes] = view
        onInflated(view)
    }

    /**
     * 子线程中预先将某个布局加载缓存起来
     */
    fun inflateAsync(layoutRes: Int, context: Context, onInflated: (view: View) -> Unit) {
        if (views.containsKey(layoutRes)) {
            return
        }
        AsyncLayoutInflater(context).inflate(layoutRes, null as ViewGroup?) { view: View, resId: Int, parent: ViewGroup? ->
            onViewInflated(layoutRes, onInflated, view, resId, parent)
        }
    }

    /**
     * 获取缓存的view
     */
    fun takeView(layoutRes: Int): View? {
        // remove hands each cached view out once; a second call returns null until the layout is
        // inflated again.
        return views.remove(layoutRes)
    }
}
