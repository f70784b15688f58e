/*
 * Builds a new SafeMultiTypeAdapter on every invocation, so no two callers share one.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.SafeMultiTypeAdapter

internal object SafeMultiTypeAdapterFactory : () -> SafeMultiTypeAdapter {
    override fun invoke(): SafeMultiTypeAdapter = SafeMultiTypeAdapter()
}
