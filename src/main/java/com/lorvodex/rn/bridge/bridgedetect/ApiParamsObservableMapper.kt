/*
 * Returns the observable of bridge spec lists unchanged and adds no operator to it, unless
 * PatchProxy reports the call as supported, in which case its result is returned instead.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.ObservableSource

class ApiParamsObservableMapper : (Observable<List<HybridBridgeArgsData>>) -> ObservableSource<out List<HybridBridgeArgsData>> {
    override fun invoke(observable: Observable<List<HybridBridgeArgsData>>): ObservableSource<out List<HybridBridgeArgsData>> {
        val result = PatchProxy.proxy1Para(observable, this, ApiParamsObservableMapper::class.java, 58533)
        if (result.isSupported) {
            return result.result as ObservableSource<out List<HybridBridgeArgsData>>
        }

        return observable
    }
}
