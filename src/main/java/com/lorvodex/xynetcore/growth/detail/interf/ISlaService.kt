/*
 * Supplies app life-cycle state, service availability and check point labels to the cache.
 */
package com.lorvodex.xynetcore.growth.detail.interf

import com.lorvodex.xynetcore.growth.detail.constant.ActiveType

interface ISlaService {

    @ActiveType
    fun getAppLifeCycle():Int

    fun isServiceAvailable(): Boolean

    fun getCheckPointLabel(close: Boolean, what: Int): String

}
