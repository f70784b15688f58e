/*
 * Holds a successful service lookup: the interface class name, alias and implementation object,
 * compared by value on all three. Equality defers to PatchProxy when its redirect is supported,
 * then falls back to field checks.
 */
package com.lorvodex.spi.service.data

import com.lorvodex.robust.PatchProxy

class ServiceResult(
    var interfaceClassName: String?,
    var alias: String?,
    var serviceImpl: Any?
) {
    override fun equals(other: Any?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(other, this, ServiceResult::class.java, 28361)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            if (this === other) return true
            if (other !is ServiceResult) return false
            if (interfaceClassName != other.interfaceClassName) return false
            if (alias != other.alias) return false
            if (serviceImpl != other.serviceImpl) return false
            return true
        }
    }

    /**
     * Each null field contributes 0; e.g. with all three null the hash is 0, and with only
     * serviceImpl set it equals serviceImpl.hashCode().
     */
    override fun hashCode(): Int {
        var result = interfaceClassName?.hashCode() ?: 0
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + (serviceImpl?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String = "ServiceResult(iClazzName=$interfaceClassName, alias=$alias, serviceImpl=$serviceImpl)"
}
