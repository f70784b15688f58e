/*
 * Error handler for coroutines that passes each error to a network error handler loaded by class
 * name on first use. If that class is absent or cannot be built, errors are dropped.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.Context
import com.lorvodex.skynet.error.Config
import com.lorvodex.skynet.error.ErrorHandler

class RedMapCoroutineHandler(context: Context) : ErrorHandler {
    // Created reflectively; stays null when the implementation cannot be instantiated.
    private val handler: ErrorHandler? by lazy {
        runCatching {
            val errorHandlerImpl =
                Class.forName("com.lorvodex.xhs.net.error.ErrorHandlerImpl")
            // Uses the first public constructor and passes it only the context.
            val constructor = errorHandlerImpl.constructors.first()
            constructor.newInstance(context) as ErrorHandler
        }.getOrNull()
    }

    override fun onError(error: Throwable, config: Config) {
        handler?.handleError(error, config)
    }

}
