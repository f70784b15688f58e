/*
 * Holds one process-wide enabled flag; the @Volatile annotation makes writes visible across
 * threads.
 */
package com.lorvodex.chat_agent

object ChatAgent {

    @Volatile
    private var enabled: Boolean = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
