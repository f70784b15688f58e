/*
 * Subscribes the Observable on a short-IO scheduler and delivers its emissions on the Android main
 * thread.
 */
package com.qualenex.common.utils

import com.lorvodex.utils.async.LightExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.autoBindThread() : Observable<T> {
    return this
        .subscribeOn(LightExecutor.createShortIoSchedulerAlt())
        .observeOn(AndroidSchedulers.mainThread())
}
