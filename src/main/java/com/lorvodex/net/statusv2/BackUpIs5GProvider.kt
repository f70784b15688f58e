/*
 * Boolean supplier that returns backUpManager.is5G; manager must be assigned before invoke.
 */
package com.lorvodex.net.statusv2

class BackUpIs5GProvider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.backUpManager.is5G()
    }
}
