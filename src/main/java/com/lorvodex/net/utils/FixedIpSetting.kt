package com.lorvodex.net.utils

/**
 * Where the fixed server addresses written in the code (built-in DNS table, test-mode DNS, long
 * link default hosts) point. The system property "lorvodex.fixedIp.target" sets it; unset, they
 * point at this machine, so no run calls the written addresses.
 */
object FixedIpSetting {
    const val PROPERTY = "lorvodex.fixedIp.target"
    private const val THIS_MACHINE = "127.0.0.1"

    @JvmStatic
    fun target(writtenIp: String): String {
        return System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() } ?: THIS_MACHINE
    }
}
