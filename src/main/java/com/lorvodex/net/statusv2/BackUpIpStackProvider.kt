/*
 * IPStack supplier that returns backUpManager.getIpStack as is; invoke throws if manager is still
 * unassigned.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.IPStack

class BackUpIpStackProvider : () -> IPStack? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): IPStack? {
        return manager.backUpManager.getIpStack()
    }
}
