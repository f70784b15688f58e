/*
 * Sends network-layer failures to one of two handlers: ServerError instances go to
 * ServerErrorHandler, and any other Throwable goes to NetErrorHandler, which is built with the
 * given Context.
 */
package com.qualenex.diandian.net

import android.content.Context
import com.lorvodex.skynet.error.Config
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.utils.ServerError

class ErrorHandlerImpl(context: Context): ErrorHandler {
    private val mServerErrorHandler: ServerErrorHandler = ServerErrorHandler()
    private val mNetErrorHandler: NetErrorHandler = NetErrorHandler(context)

    override fun onError(error: Throwable, config: Config) {
        // This is a type check, so subclasses of ServerError also take the server path.
        if (error is ServerError) {
            mServerErrorHandler.handleError(error)
        } else {
            mNetErrorHandler.handleException(error)
        }
    }
}
