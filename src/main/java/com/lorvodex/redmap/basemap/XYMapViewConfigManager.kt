/*
 * Reads a boolean switch from the default config center under the key
 * andr_snapshot_map_use_tencent, passing true as the fallback argument.
 */
package com.lorvodex.redmap.basemap

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter

object XYMapViewConfigManager {

    fun getSnapshotMapViewUseTencent(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_snapshot_map_use_tencent", object : TypeToken<Boolean>() {}.type, true
        )
    }
}
