/*
 * Lists module tags for hybrid logging, each with a module string equal to its name;
 * getBusinessType returns RN_LOG for every constant, unlike MandoModuleEnum.
 */
package com.lorvodex.hybrid.utils

import com.lorvodex.xhs.log.BusinessType

/**
 * @description: RevanModuleEnum
 */
enum class RevanModuleEnum(val module: String) : HybridModule {
    ENGINE("ENGINE"),
    BRIDGE("BRIDGE"),
    CONTAINER("CONTAINER"),
    REACT_SDK("REACT_SDK"),
    REACT_BUNDLE_MANAGER("REACT_BUNDLE_MANAGER"),
    REACT_TRACK("REACT_TRACK");

    fun getBusinessType(): BusinessType {
        return BusinessType.RN_LOG
    }
}
