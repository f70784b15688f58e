/*
 * Holds three optional, reassignable collaborators, the call interface, key reporter and log
 * proxy, each defaulting to null.
 */
package com.lorvodex.petal.core.common.base

import com.lorvodex.petal.core.common.PetalKeyReport
import com.lorvodex.petal.core.common.PetalLogProxy

open class BizInterface(
        var bizCallInterface: IBizCallInterface? = null,
        var keyReport: PetalKeyReport? = null,
        var logProxy: PetalLogProxy? = null
)
