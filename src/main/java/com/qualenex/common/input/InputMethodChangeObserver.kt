/*
 * Process-wide singleton that watches the system setting for the default input method and tells
 * registered listeners when its value changes. The ContentObserver exists only while the listener
 * set is non-empty. The first added listener registers it and records the current value as a
 * baseline, and removing the last one unregisters it. Change callbacks run on the main looper,
 * compare the fresh value with the baseline and pass old and new values to every listener. The
 * listener set is its own lock; destroy clears everything and drops the singleton so the next
 * getInstance builds a new one.
 */
package com.qualenex.common.input

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.lang.ref.WeakReference

/**
 * 输入法切换观察者
 * 
 * 封装输入法切换的监听和通知功能，支持多个监听者
 * 有监听者时，自动注册ContentObserver
 * 没有监听者时，自动取消注册ContentObserver
 */
class InputMethodChangeObserver private constructor(context: Context) {
    
    companion object {
        @Volatile
        private var INSTANCE: InputMethodChangeObserver? = null
        
        /**
         * 获取单例实例
         */
        fun getInstance(context: Context): InputMethodChangeObserver {
            // Double-checked locking: the volatile field gives a lock-free fast path, and the
            // second check inside the lock ensures only one instance is built; the context passed
            // on later calls is ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: InputMethodChangeObserver(context).also {
                    INSTANCE = it
                }
            }
        }
    }
    
    interface OnInputMethodChangeListener {
        fun onInputMethodChanged(oldMethod: String?, newMethod: String?)
    }
    
    /**
     * Only the application context is kept, and weakly; if it is gone, startObserving does nothing
     * and getCurrentInputMethod returns null.
     */
    private val contextRef = WeakReference(context.applicationContext)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var contentObserver: ContentObserver? = null
    /**
     * Baseline for change detection, captured when observing starts and replaced on every detected
     * change.
     */
    private var currentInputMethod: String? = null
    
    // 监听者集合
    private val listeners = mutableSetOf<OnInputMethodChangeListener>()
    
    /**
     * 添加一个监听者
     */
    fun addListener(listener: OnInputMethodChangeListener) {
        synchronized(listeners) {
            // Adding the same listener twice returns false, so observing is not started again for
            // a duplicate.
            val added = listeners.add(listener)
            
            // 第一次有监听者时，注册ContentObserver
            if (added && listeners.size == 1) {
                startObserving()
            }
        }
    }
    
    /**
     * 移除一个监听者
     */
    fun removeListener(listener: OnInputMethodChangeListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            
            // 最后一个监听者移除时，取消注册ContentObserver
            if (listeners.isEmpty()) {
                stopObserving()
            }
        }
    }
    
    /**
     * 移除所有监听者
     */
    fun removeAllListeners() {
        synchronized(listeners) {
            listeners.clear()
            stopObserving()
        }
    }
    
    /**
     * 获取当前监听者数量
     */
    fun getListenerCount(): Int {
        synchronized(listeners) {
            return listeners.size
        }
    }
    
    /**
     * 开始观察
     */
    private fun startObserving() {
        val context = contextRef.get() ?: return
        
        try {
            currentInputMethod = getCurrentInputMethod()
            
            // Passing the main-looper handler makes onChange, and thus every listener call, run on
            // the main thread.
            contentObserver = object : ContentObserver(mainHandler) {
                override fun onChange(selfChange: Boolean, uri: Uri?) {
                    super.onChange(selfChange, uri)
                    checkInputMethodChange()
                }
            }
            
            context.contentResolver.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
                false,
                contentObserver!!
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 停止观察
     */
    private fun stopObserving() {
        val context = contextRef.get()
        contentObserver?.let {
            try {
                context?.contentResolver?.unregisterContentObserver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contentObserver = null
    }
    
    /**
     * 检查输入法是否发生变化
     */
    private fun checkInputMethodChange() {
        val newInputMethod = getCurrentInputMethod()
        
        // Repeated onChange calls with an unchanged value are ignored; e.g. a switch from A to B
        // notifies (A, B) once, and the baseline is updated before listeners run.
        if (currentInputMethod != newInputMethod) {
            val oldInputMethod = currentInputMethod
            currentInputMethod = newInputMethod
            notifyListeners(oldInputMethod, newInputMethod)
        }
    }
    
    /**
     * 通知所有监听者
     */
    private fun notifyListeners(oldMethod: String?, newMethod: String?) {
        synchronized(listeners) {
            // Iterating over a copy lets a listener add or remove listeners during its callback,
            // since the lock is re-entrant, and the per-listener catch keeps one failing listener
            // from blocking the rest.
            listeners.toList().forEach { listener ->
                try {
                    listener.onInputMethodChanged(oldMethod, newMethod)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    
    /**
     * 获取当前输入法ID
     */
    fun getCurrentInputMethod(): String? {
        val context = contextRef.get() ?: return null
        
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 销毁观察者，清理资源
     */
    fun destroy() {
        synchronized(listeners) {
            listeners.clear()
            stopObserving()
        }
        // The singleton is cleared only after observing has stopped, so a later getInstance starts
        // with no listeners and no registered observer.
        INSTANCE = null
    }
}
