package com.lorvodex.utils.ext

import io.reactivex.functions.Consumer

/**
 * This is one shared, stateless instance. Used as an error handler, it drops every error without
 * trace.
 */
object ThrottleErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are deliberately ignored.
    }
}
