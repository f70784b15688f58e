/*
 * Gson model of the config endpoint response: key-value configs, the new hash, keys to delete and
 * a batch-update flag, which the fetcher copies into UpdatedConfigs.
 */
package com.qualenex.common.configs

import com.google.gson.annotations.SerializedName

data class SystemConfig(
    /**
     * 配置信息
     */
    @SerializedName("configs")
    var configs: Map<String, String>,

    /**
     * 配置中心返回的hash
     */
    @SerializedName("config_hash")
    var configHash: String,

    /**
     * 需要删除的配置item
     */
    @SerializedName("delete")
    var delete: Array<String>,

    /**
     * 是否需要批量更新
     */
    @SerializedName("batch_update")
    var batchUpdate: Boolean
)
