/*
 * Gson-mapped settings that drive CnyDegradeInterceptor. The interceptor checks domains before
 * degrading a host. It uses serverDegradeIntervals to time out server-flagged paths. When
 * enableLevel is true, it uses domainLevelMap together with whitePathMap and blackPathMap to pick
 * paths to degrade by level.
 */
package com.lorvodex.cny

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
class CnyDegradeConfig {
    @SerializedName("enable")
    var enable: Boolean = false

    @SerializedName("enable_level")
    var enableLevel: Boolean = false

    @SerializedName("cold_launch_time_for_request_abandon")
    var coldLaunchTimeForRequestAbandon = 0L

    @SerializedName("hot_launch_time_for_request_abandon")
    var hotLaunchTimeForRequestAbandon = 0L

    /**
     * The interceptor compares the request URL host against these entries by exact string match,
     * so subdomains need their own entries.
     */
    @SerializedName("domains")
    var domains = arrayListOf<String>()

    @SerializedName("window_start_time")
    var windowStartTime = 1737993600000L

    @SerializedName("window_finish_time")
    var windowFinishTime = 1738166400000L

    /**
     * The interceptor compares this against the difference of two System.currentTimeMillis values,
     * so it is in milliseconds; the default of 10_000 means 10 seconds.
     */
    @SerializedName("server_degrade_intervals")
    var serverDegradeIntervals = 10_000

    /**
     * Level 1 degrades only blacklisted paths. Level 2 lets whitelisted paths through, then
     * degrades blacklisted ones, then degrades by ratio. Level 3 degrades every path that is not
     * whitelisted. A host that is missing from the map gets level -1, which means no level-based
     * degrading.
     */
    @SerializedName("domain_level_map")
    var domainLevelMap = hashMapOf<String, Int>()   // key为domain

    /**
     * Path lists are matched through CnyDegradeManager.matchesPathList, keyed by the same host
     * string used in domains.
     */
    @SerializedName("white_path_map")
    var whitePathMap = hashMapOf<String, List<String>>()   // key为domain

    @SerializedName("black_path_map")
    var blackPathMap = hashMapOf<String, List<String>>()   // key为domain

    @SerializedName("black_list_all_cny_period_map")
    var blackListAllCnyPeriod = hashMapOf<String, List<String>>()   // key为domain

    @SerializedName("black_list_now_period_map")
    var blackListNowPeriod = hashMapOf<String, List<String>>()   // key为domain

    @SerializedName("cny_now_time_periods")
    var cnyNowTimePeriods = arrayListOf<CnyNowTimePeriod>()

    override fun toString(): String {
        return "CnyDegradeConfig(" +
                "enable=$enable, " +
                "enableLevel=$enableLevel, " +
                "domains=$domains, " +
                "windowStartTime=$windowStartTime, " +
                "windowFinishTime=$windowFinishTime, " +
                "serverDegradeIntervals=$serverDegradeIntervals, " +
                "coldLaunchTimeForRequestAbandon=$coldLaunchTimeForRequestAbandon, " +
                "hotLaunchTimeForRequestAbandon=$hotLaunchTimeForRequestAbandon, " +
                "blackListAllCnyPeriod=$blackListAllCnyPeriod, " +
                "blackListNowPeriod=$blackListNowPeriod, " +
                "cnyNowTimePeriods=$cnyNowTimePeriods)"
    }


}
