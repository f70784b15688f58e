/*
 * A plain holder filled by toUsageRateStatConfigForNative. Its own defaults differ from the source
 * config: a name length of 20 and write recording turned on.
 */
package com.elvatix.disk_manager.usage_rate

import androidx.annotation.Keep

import java.util.LinkedHashMap
import java.util.LinkedHashSet

@Keep
class UsageRateStatConfigForNative {
    var max_folder_name_length: Int = 20
    var record_write_action: Boolean = true
    var black_folder_set: Set<String> = LinkedHashSet()
    var direct_child_file_folder_set: Set<String> = LinkedHashSet()
    var limited_depth_folder_map: Map<String, Int> = LinkedHashMap()
}
