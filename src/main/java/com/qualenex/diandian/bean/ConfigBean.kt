/*
 * Groups the config sections read from keys such as "timeout_config". The properties are declared
 * non-null, but Gson fills them reflectively, so a missing key can still leave one null.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ConfigBean(
    @SerializedName("timeout_config") val timeoutConfig: TimeoutConfig,
    @SerializedName("location_config") val locationConfig: LocationConfig,
    @SerializedName("history_config") val historyConfig: HistoryConfig,
    @SerializedName("welcome_config") val welcomeConfig: WelcomeConfig,
    @SerializedName("link_config") val linkConfig: LinkConfig,
    @SerializedName("user_property") val userProperty: UserProperty,
    @SerializedName("search_config") val searchConfig: SearchConfig
)
