/*
 * Holds one shared, replaceable DNS provider and a separate initialization flag.
 */
package com.lorvodex.skynet.retrydns

import java.util.concurrent.atomic.AtomicBoolean

internal object ApiRetryDnsManager {

    var provider: IApiRetryDnsProvider? = null

    val initialized = AtomicBoolean(false)
}
