/*
 * Holds one child's settings as plain mutable properties: a TemplateInfo, two alias strings, a raw
 * map, untyped render data and a Long layout index. No logic beyond storage is present. Every
 * getter and setter first asks PatchProxy whether a replacement handles the access, and a setter
 * call that is handled that way leaves the stored value unchanged.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.robust.PatchProxy

class DslDelayCreateChildWrapper {
    // backing value for templateInfo, which must be set before it is read
    private var templateInfoValue: TemplateInfo? = null
    /**
     * Mimics lateinit by hand: a read before any set throws UninitializedPropertyAccessException
     * unless PatchProxy supplies a value, so callers never receive null from it.
     */
    internal var templateInfo: TemplateInfo
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75848)
            if (result.isSupported) {
                return result.result as TemplateInfo
            }
            return templateInfoValue
                ?: throw UninitializedPropertyAccessException("lateinit property templateInfo has not been initialized")
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75849)) {
                return
            }
            templateInfoValue = value
        }
    /**
     * Defaults to an empty string, as indexAlias does, so an alias that was never set reads as ""
     * rather than null.
     */
    internal var itemAlias = ""
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75842)
            if (result.isSupported) {
                return result.result as String
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75843)) {
                return
            }
            field = value
        }
    internal var indexAlias = ""
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75844)
            if (result.isSupported) {
                return result.result as String
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75845)) {
                return
            }
            field = value
        }
    /**
     * Defaults to an immutable empty map; the setter stores the given map reference as it is,
     * without copying.
     */
    internal var childRawMap: Map<String, Any> = emptyMap()
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75846)
            if (result.isSupported) {
                return result.result as Map<String, Any>
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75847)) {
                return
            }
            field = value
        }
    /**
     * Nullable and untyped, so readers must cast whatever was stored; null is also its unset
     * state.
     */
    internal var renderData: Any? = null
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75850)
            if (result.isSupported) {
                return result.result
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75851)) {
                return
            }
            field = value
        }
    /**
     * Starts at 0, so an index that was never set cannot be told apart from an explicit 0.
     */
    internal var layoutIndex: Long = 0
        get() {
            val result = PatchProxy.proxy0Para(this, DslDelayCreateChildWrapper::class.java, 75852)
            if (result.isSupported) {
                return result.result as Long
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslDelayCreateChildWrapper::class.java, 75853)) {
                return
            }
            field = value
        }

}
