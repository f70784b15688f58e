/*
 * Gson-mapped bundle description read from snake_case JSON keys; only bundle_name is non-null, so
 * id, version, URL and MD5 may be missing.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class BundleInfo(
    @SerializedName("bundle_name") val bundleName: String,
    @SerializedName("bundle_id") val bundleId: String?,
    @SerializedName("bundle_version") val bundleVersion: String?,
    @SerializedName("bundle_url") val bundleUrl: String?,
    @SerializedName("bundle_md5") val bundleMd5: String?
)
