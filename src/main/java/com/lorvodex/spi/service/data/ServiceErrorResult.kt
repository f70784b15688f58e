/*
 * Holds the details of a failed service lookup: interface name, alias, implementation, throwable,
 * plugin name and error code, compared by value over all six. Equality first asks PatchProxy and
 * returns its answer when the redirect is supported; otherwise the fields are compared in order.
 * The hash has no such redirect.
 */
package com.lorvodex.spi.service.data

import com.lorvodex.robust.PatchProxy

class ServiceErrorResult(
    var interfaceClassName: String?,
    var alias: String?,
    var serviceImpl: Any?,
    var throwable: Throwable?,
    var pluginName: String?,
    var errorCode: SPIErrorCode
) {
    override fun equals(other: Any?): Boolean {
        // A supported redirect decides equality outright, so the field comparisons below run only
        // when it is not supported.
        val patchRedirect = PatchProxy.proxy1Para(other, this, ServiceErrorResult::class.java, 28350)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            if (this === other) return true
            if (other !is ServiceErrorResult) return false
            if (interfaceClassName != other.interfaceClassName) return false
            if (alias != other.alias) return false
            if (serviceImpl != other.serviceImpl) return false
            if (throwable != other.throwable) return false
            if (pluginName != other.pluginName) return false
            if (errorCode != other.errorCode) return false
            return true
        }
    }

    /**
     * Folds the same six fields as equals, each null counting as 0, so equal objects hash alike;
     * with every nullable field null the result is just errorCode.hashCode(). Since all fields are
     * var, changing one alters the hash of an object already stored in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = interfaceClassName?.hashCode() ?: 0
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + (serviceImpl?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + (pluginName?.hashCode() ?: 0)
        result = 31 * result + errorCode.hashCode()
        return result
    }

    /**
     * The text labels interfaceClassName as iClazzName.
     */
    public override fun toString(): String = "ServiceErrorResult(iClazzName=$interfaceClassName, alias=$alias, serviceImpl=$serviceImpl, throwable=$throwable, pluginName=$pluginName, errorCode=$errorCode)"
}
