/*
 * Holds a parsed web resource config: new and old pre-requests, resources, font assets and an
 * instance cache setting, each null when absent.
 */
package com.lorvodex.xhsreactnative.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.bridge.prerequest.entities.PreRequests
import com.lorvodex.rn.bridge.requestpreload.PreRequestsNew

/**
 * preRequest reads JSON key preRequests; instancesConfig has no annotation, so Gson matches its
 * field name.
 */
data class WebResourceEntities(
        @SerializedName("newPreRequests")
        var newPreRequests: List<PreRequestsNew>? = null,
        @SerializedName("resources")
        var resources: List<Resources>? = null,
        @SerializedName("preRequests")
        var preRequest: List<PreRequests>? = null,
        val instancesConfig: InstanceCacheConfig? = null,
        @SerializedName("assets")
        var assets: List<FontAssets>? = null
)
