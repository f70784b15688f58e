/*
 * Lets callers build their own Intent for a router request; implementations may throw.
 */
package com.lorvodex.component.support

import android.content.Intent
import com.lorvodex.component.impl.RouterRequest

interface CustomerIntentCall {
    @Throws(Exception::class)
    fun buildIntent(request: RouterRequest): Intent
}
