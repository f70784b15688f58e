/*
 * Exposes RCTXYMapScatterView to React Native under the JS component name RCTXYMapDotScatter:
 * getName supplies that name, createViewInstance builds a new view for each JS element, and the
 * dotScatterKey prop is handed straight to the view.
 */
package com.lorvodex.xymap.rn_components.rnmap.scatter

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

class RCTXYMapScatterManager : ViewGroupManager<RCTXYMapScatterView>() {
    companion object {
        private const val TAG = "RCTXYMapScatterManager"
        private const val REACT_CLASS = "RCTXYMapDotScatter"
    }
    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapScatterView {
        MapLog.debug(TAG, "createViewInstance()-->创建RCTXYMapScatterView实例")
        return RCTXYMapScatterView(reactContext)
    }
    /**
     * React Native calls this whenever the dotScatterKey prop changes on the JS side; the key is
     * logged and forwarded unchanged.
     */
    @ReactProp(name = "dotScatterKey")
    fun setScatterDotKey(view: RCTXYMapScatterView, key: String) {
        MapLog.debug(TAG, "setScatterDotKey()-->${key}")
        view.setScatterDotKey(key)
    }

    override fun onAfterUpdateTransaction(view: RCTXYMapScatterView) {
        super.onAfterUpdateTransaction(view)
    }

}
