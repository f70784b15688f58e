/*
 * Fallback IMap for unsupported map types: every action, including the extra nav method, only
 * shows the same "unsupported map" toast.
 */
package com.qualenex.common.map

import com.lorvodex.android.redutils.map.IMap
import com.lorvodex.widgets.toast.XHSToast

class OtherMap : IMap {
    override fun loc() {
        XHSToast.showToast("不支持的地图")
    }

    override fun routePlan() {
        XHSToast.showToast("不支持的地图")
    }

    fun nav() {
        XHSToast.showToast("不支持的地图")
    }

}
