package com.com.lorvodex.android.xycanvas.js.v8impl

import com.eclipsesource.v8.V8Array
import com.midenor.android.dsl.jsengine.XyJSArray
import com.midenor.android.dsl.jsengine.XyJSValue

/**
 * Reads go straight to the wrapped V8Array; getItem converts the element through the adapter on
 * every call.
 */
internal class V8JSArrayWrapper(val adapter: V8JSValueAdapter, val v8Array: V8Array) : XyJSArray {
    /**
     * count of elements from the array
     */
    override val length: Int
        get() = v8Array.length()

    /**
     * extract XyValue at specific index
     * @param idx index of the element
     */
    override fun getItem(idx: Int): XyJSValue {
        val result = v8Array.get(idx)
        return adapter.toJSValue(result);
    }
}
