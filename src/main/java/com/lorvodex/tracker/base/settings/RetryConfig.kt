/*
 * Retry settings held in Feature.retryConfig: off by default, with 2 retries and a 200 ms starting
 * backoff, all three printed by toString.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
class RetryConfig {

     var enable:Boolean = false

     var retryCount:Int = 2

     var initialBackoffMs:Long = 200L

    override fun toString(): String {
        return "RetryConfig(enable=$enable, retryCount=$retryCount, initialBackoffMs=$initialBackoffMs)"
    }
}
