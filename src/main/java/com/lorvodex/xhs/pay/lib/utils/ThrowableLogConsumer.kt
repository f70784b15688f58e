/*
 * Stateless error consumer that sends throwables to the shared pay log tag.
 */
package com.lorvodex.xhs.pay.lib.utils

import io.reactivex.functions.Consumer

internal object ThrowableLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logThrowable(t)
    }

}
