/*
 * Reports a Lottie download's outcome to LottieTrackerHelper by id, calling release on success and
 * cancel on failure; the file itself is ignored.
 */
package com.lorvodex.prefetch.external

import com.lorvodex.prefetch.tracker.LottieTrackerHelper
import java.io.File

class XyLottieDownloadInfoListener : XyLottiePrefetchApiListener {

    override fun onSuccess(file: File, isCached: Boolean, id: String?, isFromPreLoad: Boolean?) {
        LottieTrackerHelper.release(id)
    }

    override fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, id: String?) {
        LottieTrackerHelper.cancel(id)
    }

}
