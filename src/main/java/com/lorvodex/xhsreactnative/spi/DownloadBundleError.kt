/*
 * Turns any download failure into a failed DOWNLOAD_ERROR Result for the callback; the thrown
 * exception is not passed on.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.rn.spi.ReactBundleErrorType
import com.lorvodex.rn.spi.Result

class DownloadBundleError(val callback: ((result: Result) -> Unit)) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback(
            Result(false, ReactBundleErrorType.DOWNLOAD_ERROR,"下载失败")
        )
    }
}
