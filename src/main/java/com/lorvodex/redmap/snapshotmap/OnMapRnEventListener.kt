/*
 * Listener for map load and for map events that each carry a CommonCallbackModel; the legacy event
 * handler is deprecated in favour of onMapRnEvent.
 */
package com.lorvodex.redmap.snapshotmap

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel

interface OnMapRnEventListener {
    fun onMapLoaded()
    fun onMapEvent(model: CommonCallbackModel)

    @Deprecated(
        message = "新代码请使用onMapRnEvent，注意：以RN事件作为唯一判断依据，不要再添加serviceid判断等逻辑",
        replaceWith = ReplaceWith("onMapRnEvent(model)")
    )
    fun onLegacyMapEvent(model: CommonCallbackModel)

    fun onMapRnEvent(model: CommonCallbackModel)
}
