/*
 * Holds one shared RxJava SingleScheduler, which runs work on a single thread in submission order,
 * unless PatchProxy substitutes another scheduler.
 */
package com.lorvodex.redalbum.async

import com.lorvodex.robust.PatchProxy
import io.reactivex.Scheduler
import io.reactivex.internal.schedulers.SingleScheduler

object AlbumAsync {
    val scheduler: Scheduler
        get() {
            val result = PatchProxy.proxy0Para(
                this,
                AlbumAsync::class.java,
                55032
            )
            return if (result.isSupported) result.result as Scheduler else singleScheduler
        }

    private val singleScheduler: Scheduler = SingleScheduler()
}
