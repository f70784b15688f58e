/*
 * Takes the list of bridge specs out of an ApiBaseResponse; a null data field makes the !! throw
 * NullPointerException rather than yield an empty list.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.lorvodex.robust.PatchProxy

class FetchJsBridgeConfigMapper : (ApiBaseResponse<List<HybridBridgeArgsData>>) -> List<HybridBridgeArgsData> {
     override fun invoke(response: ApiBaseResponse<List<HybridBridgeArgsData>>): List<HybridBridgeArgsData> {
        val result = PatchProxy.proxy1Para(response, this, FetchJsBridgeConfigMapper::class.java, 58514)
        if (result.isSupported) {
            return result.result as List<HybridBridgeArgsData>
        }

        return response.data!!
    }
}
