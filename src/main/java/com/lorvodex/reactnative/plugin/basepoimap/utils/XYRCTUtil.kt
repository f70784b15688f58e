package com.lorvodex.reactnative.plugin.basepoimap.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

fun toWritableMap(commonCallbackModel: CommonCallbackModel): WritableMap {
    val result = PatchProxy.proxy1Para(
        commonCallbackModel,
        null,
        Class.forName("com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtilKt"),
        1562
    )
    // When the PatchProxy call reports isSupported, its result is returned and the map below is
    // never built.
    if (result.isSupported) {
        return result.result as WritableMap
    }

    return createResponseMap(commonCallbackModel.code, commonCallbackModel.msg, commonCallbackModel.data)
}

fun createResponseMap(code: Int, msg: String, data: JSONObject? = null): WritableMap {
    val result = PatchProxy.proxy3Para(
        code,
        msg,
        data,
        null,
        Class.forName("com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtilKt"),
        1563
    )
    if (result.isSupported) {
        return result.result as WritableMap
    }

    val wrapper = Arguments.createMap()
    wrapper.putInt("code", code)
    wrapper.putString("msg", msg)

    // A null data still produces an empty "data" map, so JS always receives code, msg and data
    // keys.
    if (data == null) {
        wrapper.putMap("data", ReactNativeJson.convertJsonObject(JSONObject()))
    } else {
        wrapper.putMap("data", ReactNativeJson.convertJsonObject(data))
    }
    return wrapper
}
