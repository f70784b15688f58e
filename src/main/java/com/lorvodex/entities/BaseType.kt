/*
 * Base class giving subclasses a shallow field copy through clone and JSON output through Gson.
 */
package com.lorvodex.entities

import com.google.gson.Gson

open class BaseType : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone() as BaseType
    }

    fun toJson(): String {
        // Gson reads the runtime class, so subclass fields are serialized too.
        return Gson().toJson(this)
    }
}
