/*
 * Builds the parameter map for one tracking point by reading each configured path from a tracker
 * model and reporting paths that yield nothing. When the combined string length of the values
 * exceeds the configured limit, the map is trimmed. Values are read by walking a dot-separated
 * numeric path one step at a time through TagIndexMap. Trimming keeps at most five entries,
 * required ones first, and clips string values to the per-item limit. urtFuncConfig is lateinit
 * and must be assigned before extractParams runs.
 */
package com.lorvodex.smarttracking.pass.urt.utils

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.smarttracking.core.TagIndexMap
import com.lorvodex.smarttracking.pass.CutStringTag
import com.lorvodex.smarttracking.pass.StringClipper
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtFuncConfig
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtPointConfigItem
import com.lorvodex.tracker.base.TLogger
import red.data.platform.tracker.TrackerModel

object UrtParamDataExtractor {

    private const val TAG = "UrtParamDataExtractor"

    lateinit var urtFuncConfig: UrtFuncConfig

    fun extractParams(trackerModel: TrackerModel.Tracker?, urtPointConfigItem: UrtPointConfigItem?): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        var totalLength = 0
        if (trackerModel != null && urtPointConfigItem != null) {
            val paramItems = urtPointConfigItem.paramKeyList
            if (!paramItems.isNullOrEmpty()) {
                //  因为走截断的时候需要区分保留和可删除区，所以 Key 要分开
                val necessaryParamItems = mutableListOf<Pair<String, Any>>()
                val unnecessaryParamItems = mutableListOf<Pair<String, Any>>()
                // Every value found goes into params and into either the required or the optional
                // list. totalLength adds the length of each value's toString form, whether or not
                // the value is a String.
                for (paramItem in paramItems) {
                    val paramValue = getParamValueByPath(trackerModel, paramItem.pbPath)
                    if (paramValue != null) {
                        paramValue.toString().let {
                            params[paramItem.key] = paramValue
                            if (paramItem.necessary) {
                                necessaryParamItems.add(paramItem.key to paramValue)
                            } else {
                                unnecessaryParamItems.add(paramItem.key to paramValue)
                            }
                            totalLength += it.length
                        }
                    }
                    // Only a non-empty path that resolves to null is reported. A missing point id
                    // or key is sent as 0 or as an empty string.
                    if (paramValue == null && paramItem.pbPath.isNotEmpty()) {
                        reportPathFail(urtPointConfigItem.pointId ?: 0, urtPointConfigItem.pointKey ?: "", paramItem.key, paramItem.pbPath)
                    }
                }
                TLogger.debug(TAG, "extract len=$totalLength limit=${urtFuncConfig.urtParamsAllLenLimit}")
                // Example: with a limit of 100 and values of 60, 30 and 20 characters, the total
                // is 110, so params is rebuilt. A total exactly equal to the limit keeps every
                // entry.
                if (totalLength > urtFuncConfig.urtParamsAllLenLimit) {
                    params.clear()
                    // 超长时最多保留 5 个参数
                    var remainingCount = 5
                    // 先放必传
                    for (item in necessaryParamItems) {
                        val value = item.second
                        // Only String values are clipped; other values keep their full form.
                        val newValue = if (value is String) {
                            StringClipper.clip(value.toString(), urtFuncConfig.urtParamItemLenLimit, CutStringTag.URT_PARAM_ITEM, item.first)
                        } else {
                            value
                        }
                        params[item.first] = newValue
                        // Returning here skips the optional loop once five required items are
                        // placed, and any further required items are dropped.
                        if (--remainingCount == 0) return params
                    }
                    // 再放选传
                    for (item in unnecessaryParamItems) {
                        val value = item.second
                        val newValue = if (value is String) {
                            StringClipper.clip(value.toString(), urtFuncConfig.urtParamItemLenLimit, CutStringTag.URT_PARAM_ITEM, item.first)
                        } else {
                            value
                        }
                        params[item.first] = newValue
                        if (--remainingCount == 0) break
                    }
                }
                return params
            }
        }
        TLogger.debug(TAG, "extract() params has null")
        return params
    }

    fun getParamValueByPath(trackerModel: TrackerModel.Tracker?, tagPath: String?): Any? {
        // Example: path "1.3" becomes [1, 3], so getObjectField is called on the model with 1 and
        // then on that result with 3. Once a step gives null, the later steps are skipped and null
        // is returned.
        if (null == tagPath || tagPath.isEmpty()) return null
        val arr = tagPath.split(".").map { it.toInt() }
        if (arr.isEmpty()) return null
        var tmpO: Any? = trackerModel
        TLogger.debug(TAG, "getParamValueByFor path=$tagPath")
        arr.forEach {
            tmpO?.let { tmpONNotNull ->
                tmpO = TagIndexMap.getObjectField(tmpONNotNull, it)
            }
        }
        return tmpO
    }

    /**
     * Sends a native APM event named tracker_tag_path_fail at sample rate 1.0. The event carries
     * the point id and key, the parameter key and the failed path.
     */
    fun reportPathFail(pointId: Int, pointKey: String, paramKey:String,  paramPbPath: String) {
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder
                .newBuilder()
                // 显式声明的Double
                .sampleRate(1.0)
                .eventName("tracker_tag_path_fail")
                .putInt("pointId", pointId)
                .putString("pointKey", pointKey)
                .putString("paramKey", paramKey)
                .putString("paramPbPath", paramPbPath)
        )
    }


}
