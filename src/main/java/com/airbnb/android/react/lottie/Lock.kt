/*
 * Holds the per-URL monitor objects that downloadAndUnpack synchronizes on.
 */
package com.airbnb.android.react.lottie

import java.util.concurrent.ConcurrentHashMap

internal object Lock {
    val locks = ConcurrentHashMap<String, Any>()
}
