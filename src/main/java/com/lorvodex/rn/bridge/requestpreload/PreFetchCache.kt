/*
 * Holds the mutable state of one prefetched request, which callers read and update after creation.
 */
package com.lorvodex.rn.bridge.requestpreload

import androidx.annotation.Keep
import com.facebook.react.bridge.ReactContext
import kotlin.jvm.Volatile

@Keep
data class PreFetchCache constructor(
        val method: String,
        var responseExpireTime: Long?,
        @Volatile var response: PreFetchResponse?,
        var callbackId: String?,
        var reactContext: ReactContext?,
        var requestStatus: RequestStatus?,
        var requestUrl: String,
        var trackerInfo: PreloadDataV2TrackInfo?) {}
