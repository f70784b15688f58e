/*
 * Send settings: timeout defaults to 30000 and retryCount to 3.
 */
package com.lorvodex.xynetcore.client.task

class CommonSendParam constructor(
    val timeout: Int = 30000,
    val retryCount: Int = 3) {
}
