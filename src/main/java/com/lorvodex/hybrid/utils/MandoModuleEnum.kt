/*
 * Lists module tags for hybrid logging, each with its own module string; getBusinessType returns
 * WEB_LOG for every constant.
 */
package com.lorvodex.hybrid.utils

import com.lorvodex.xhs.log.BusinessType

/**
 * @description: MandoModuleEnum
 */
enum class MandoModuleEnum(val module: String) : HybridModule {
    CONTAINER("CONTAINER"),
    CORE("CORE"),
    H5_BRIDGE("H5_BRIDGE"),
    H5_RES("H5_RES"),
    H5_TRACK("H5_TRACK");

    fun getBusinessType(): BusinessType {
        return BusinessType.WEB_LOG
    }
}
