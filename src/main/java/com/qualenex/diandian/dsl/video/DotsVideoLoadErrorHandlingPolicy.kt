/*
 * Media3 load error policy that stops retrying on HTTP 401, 403 and 404 responses and otherwise
 * uses the default retry delay.
 */
package com.qualenex.diandian.dsl.video

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

@OptIn(UnstableApi::class)
internal object DotsVideoLoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy() {
    private val noRetryResponseCodes = setOf(401, 403, 404)

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val httpException = loadErrorInfo.exception as? HttpDataSource.InvalidResponseCodeException
        if (httpException != null && httpException.responseCode in noRetryResponseCodes) {
            // Returning C.TIME_UNSET makes the player give up on this load instead of scheduling
            // another attempt.
            return C.TIME_UNSET
        }
        return super.getRetryDelayMsFor(loadErrorInfo)
    }
}
