/*
 * Composite key pairing a string with a Kotlin class. Unless PatchProxy supplies the answer, two
 * keys are equal only when both parts match. hashCode combines the same two parts, so equal keys
 * hash alike.
 */
package com.lorvodex.abtest.impl

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import kotlin.reflect.KClass

class ExpKey(val key: String, val clazz: KClass<*>) {
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, ExpKey::class.java, 44630)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return this === other || other is ExpKey && this.key == other.key && this.clazz == other.clazz
    }

    override fun hashCode() = 31 * this.key.hashCode() + this.clazz.hashCode()

    override fun toString() = "ExpKey(key=${this.key}, clazz=${this.clazz})"
}
