// Stand-in for the extra-info slot that the app's React Native fork gives CatalystInstance (getExtraInfo/setExtraInfo,
// as NSRCatalyInstanceImpl overrides them); the served react-android 0.72.6 has none. Kept per instance in a weak map.
@file:JvmName("CatalystInstanceExtraInfo")

package com.facebook.react.bridge

import java.util.Collections
import java.util.WeakHashMap

private val extraInfos: MutableMap<CatalystInstance, Any?> = Collections.synchronizedMap(WeakHashMap())

var CatalystInstance.extraInfo: Any?
    get() = extraInfos[this]
    set(value) {
        extraInfos[this] = value
    }
