/*
 * MultiTypeAdapter subclass that lazily snapshots the registered item classes into a set on first
 * read. Registrations made after that read are not reflected.
 */
package com.qualenex.diandian.nordador.util

import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes

class SafeMultiTypeAdapter (): MultiTypeAdapter() {
    private val supportElementType  = lazy {
        (types as MutableTypes).types.map { type -> type.clazz }.toSet()
    }

    companion object
}
