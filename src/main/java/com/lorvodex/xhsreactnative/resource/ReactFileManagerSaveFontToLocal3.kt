/*
 * No-op callback that takes a Throwable and discards it silently.
 */
package com.lorvodex.xhsreactnative.resource

object ReactFileManagerSaveFontToLocal3 : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
    }
}
