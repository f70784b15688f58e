/*
 * Carries a cancellation message and, optionally, the router request that was cancelled.
 */
package com.lorvodex.component.impl

class RouterCancelResult(val originalRequest: RouterRequest?, val msg: String) {
    constructor(msg: String) : this(null, msg)
}
