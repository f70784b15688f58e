/*
 * Scoped variable store for expression evaluation: each context keeps its own local map and defers
 * to its parent chain. Render data, read as a Map or Gson JsonObject, is consulted only on a
 * context with no parent.
 */
package com.lorvodex.android.xycanvas.kitt.expr

import com.google.gson.JsonObject

class ExprContext(
    internal val parent: ExprContext?,
    internal val renderData: Any? = null
) {
    companion object {
        private const val DATA = "data"
    }

    private val localData = HashMap<String, Any?>()

    internal fun getDataRef(key: String): Any? {
        // Returns the owning scope's map rather than the value; render data is never searched, so
        // a key held only there yields null.
        return if (localData.containsKey(key)) localData else parent?.getDataRef(key)
    }

    internal fun getLocalData(key: String): Any? {
        // containsKey lets a key stored as null still shadow parent values.
        if (localData.containsKey(key)) return localData[key]
        if (parent != null) return parent.getLocalData(key)
        if (renderData is Map<*, *>) {
            return renderData[key]
        }
        if (renderData is JsonObject) {
            return renderData.get(key)
        }
        return null
    }

    internal fun putLocalData(key: String, value: Any?) {
        // Writes only to this scope, shadowing same-named keys in parents.
        localData[key] = value
    }

}
