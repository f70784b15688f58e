/*
 * Lets an implementation receive a PetalLog.PetalLogger through bindLogger.
 */
package com.lorvodex.petal.core.common

interface PetalLogProxy {
    fun bindLogger(log: PetalLog.PetalLogger)
}
