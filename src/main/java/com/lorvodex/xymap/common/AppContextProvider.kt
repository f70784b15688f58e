/*
 * Holds the Application handed to init so code without its own Context can reach it; getContext
 * and getApplication throw IllegalStateException until init has run.
 */
package com.lorvodex.xymap.common

import android.app.Application
import android.content.Context

/**
 * 用于临时访问application context
 */
object AppContextProvider {

    @Volatile
    private var application: Application? = null

    fun init(application: Application) {
        if (this.application == null) {
            // Double-checked lock: only the first init stores its Application, and any later call
            // is ignored.
            synchronized(this) {
                if (this.application == null) {
                    this.application = application
                }
            }
        }
    }

    fun getApplication(): Application {
        return getContext() as Application
    }

    fun getContext(): Context {
        return application ?: throw IllegalStateException("AppContextProvider is not initialized. You must call init() first.")
    }
}
