package com.lorvodex.reactnative.plugin.basepoimap.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * The native module that RCTPoiMapViewPackage registers beside the POI map view managers.
 */
class RCTPOIMapModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = "RCTPOIMapModule"
}
