/*
 * Reads the activity's sessionId anew on every call instead of capturing it once.
 */
package com.qualenex.diandian.nordador

class ClipboardSessionIdProvider(
    private val activity: NordaDorPageActivity
) : () -> String {
    override fun invoke(): String = activity.sessionId
}
