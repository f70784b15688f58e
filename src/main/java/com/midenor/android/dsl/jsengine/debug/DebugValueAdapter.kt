package com.midenor.android.dsl.jsengine.debug

import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.android.dsl.jsengine.XyJSValueAdapter

/**
 * Both directions always return XYNullJSValue, whatever the input, so no value
 * round-trips.
 */
class DebugValueAdapter : XyJSValueAdapter<Any> {
    override fun toJSValue(jsValue: Any): XyJSValue {
        return XYNullJSValue
    }
    
    override fun fromJSValue(xyJsValue: XyJSValue): Any {
        return XYNullJSValue
    }
}
