package com.qualenex.common.net

import android.content.Context

/**
 * Keeps the application context that NetworkUtils reads the connectivity state through; the
 * Application calls init once at start.
 */
class NetworkListener private constructor() {

    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    companion object {
        private val INSTANCE = NetworkListener()

        @JvmStatic
        fun getInstance(): NetworkListener = INSTANCE
    }
}
