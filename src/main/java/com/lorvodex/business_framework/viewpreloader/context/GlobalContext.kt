/*
 * Holds one shared ContextWrapper around the application context, created when the companion
 * object initializes.
 */
package com.lorvodex.business_framework.viewpreloader.context

import android.app.Application
import android.content.ContextWrapper
import com.lorvodex.business_framework.section.context

class GlobalContext(application: Application) : ContextWrapper(application) {
    companion object {
        /**
         * If context.appContext is not an Application, this cast throws during companion
         * initialization.
         */
        private val instance: GlobalContext =
            GlobalContext(context.appContext as Application)

        fun getInstance(): GlobalContext {
            return instance
        }
    }
}
