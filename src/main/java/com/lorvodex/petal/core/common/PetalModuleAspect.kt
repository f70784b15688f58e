/*
 * Pairs a module name with its PetalPluginAspect; equality and hashing combine exactly these two
 * fields.
 */
package com.lorvodex.petal.core.common

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class PetalModuleAspect (val moduleName: String, var petalPluginAspect: PetalPluginAspect) {
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, PetalModuleAspect::class.java, 18389)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else if (this === other) {
            true
        } else if (other !is PetalModuleAspect) {
            false
        } else if (moduleName != other.moduleName) {
            false
        } else petalPluginAspect == other.petalPluginAspect
    }

    /**
     * petalPluginAspect is a var, so changing it after the object is placed in a hashed set or map
     * changes its hash.
     */
    override fun hashCode(): Int {
        return moduleName.hashCode() * 31 + petalPluginAspect.hashCode()
    }


}
