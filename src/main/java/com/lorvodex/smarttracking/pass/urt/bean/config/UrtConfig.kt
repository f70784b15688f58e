/*
 * Bundles the function settings, point list, report set, graveyard settings and two Int sets into
 * one value whose equality and hash cover all six fields in declaration order. Two fields are var
 * and the Int sets are mutable, so equality and hash follow later changes. An instance should not
 * be changed while it is a key in a hashed collection.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.smarttracking.pass.PointItemConfig

/**
 * Urt配置
 */
class UrtConfig(
        val urtFuncConfig: UrtFuncConfig = UrtFuncConfig(),
        val urtPointConfig: List<UrtPointConfigItem> = ArrayList(),
        val urtReportConfig: Set<PointItemConfig> = mutableSetOf(),
        var urtGraveyardConfig: UrtGraveyardConfig = UrtGraveyardConfig(),
        val urtReportPageConfig: MutableSet<Int> = mutableSetOf(),
        var urtPageViewExtensionConfig: MutableSet<Int> = mutableSetOf()
) {
    /**
     * If the proxy reports isSupported, its result is returned as is and no field is compared.
     * Otherwise the method checks identity, then type, then the six fields in order, and returns
     * false at the first field that differs.
     */
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, UrtConfig::class.java, 46357)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true

        if (other !is UrtConfig) return false

        if (urtFuncConfig != other.urtFuncConfig) return false
        if (urtPointConfig != other.urtPointConfig) return false
        if (urtReportConfig != other.urtReportConfig) return false
        if (urtGraveyardConfig != other.urtGraveyardConfig) return false
        if (urtReportPageConfig != other.urtReportPageConfig) return false
        if (urtPageViewExtensionConfig != other.urtPageViewExtensionConfig) return false

        return true
    }

    /**
     * Folds the same six fields as equals with the 31 multiplier, so equal configs hash alike.
     * Unlike equals, it never consults the proxy.
     */
    override fun hashCode(): Int {
        var result = urtFuncConfig.hashCode()
        result = 31 * result + urtPointConfig.hashCode()
        result = 31 * result + urtReportConfig.hashCode()
        result = 31 * result + urtGraveyardConfig.hashCode()
        result = 31 * result + urtReportPageConfig.hashCode()
        result = 31 * result + urtPageViewExtensionConfig.hashCode()
        return result
    }

    override fun toString(): String {
        return "UrtConfig(urtFuncConfig=$urtFuncConfig, urtPointConfig=$urtPointConfig, urtReportConfig=$urtReportConfig, urtGraveyardConfig=$urtGraveyardConfig, urtReportPageConfig=$urtReportPageConfig, urtPageViewExtensionConfig=$urtPageViewExtensionConfig)"
    }
}
