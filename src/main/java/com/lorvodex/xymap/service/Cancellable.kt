/*
 * Handle a caller uses to cancel started work, such as an image load.
 */
package com.lorvodex.xymap.service

public fun interface Cancellable {
    public fun cancel()
}
