/*
 * Logging contract of debug and error calls, with and without a throwable; report does nothing by
 * default.
 */
package com.lorvodex.robust.utils

public interface Logger {
    public abstract fun d(tag: String, msg: String)

    public abstract fun e(tag: String, msg: String)

    public abstract fun d(tag: String, msg: String, e: Throwable)

    public abstract fun e(tag: String, msg: String, e: Throwable)

    public open fun report(key: String, msg: String, e: Throwable?) {
    }
}
