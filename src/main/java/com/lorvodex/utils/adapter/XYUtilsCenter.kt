package com.lorvodex.utils.adapter

import android.app.Application
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Utility center for managing application-wide resources and state.
 */
object XYUtilsCenter {

    @JvmField
    var isInitialized: Boolean = false

    @JvmStatic
    fun requireApplication(): Application {
        // Throws UninitializedPropertyAccessException if application was not assigned before this
        // call.
        return this.application
    }

    @JvmField
    var isForeground = false

    lateinit var application: Application

    @JvmField
    var isTestMode = false

}
