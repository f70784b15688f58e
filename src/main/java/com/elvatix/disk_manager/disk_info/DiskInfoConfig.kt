/*
 * Gson-backed configuration holding the per-file stack sampling rules and the folder child-listing
 * rules that DiskInfoManager reads.
 */
package com.elvatix.disk_manager.disk_info

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class DiskInfoConfig {
    @Expose
    var visit_stack_config_set: MutableSet<FileCreateStackConfig> = mutableSetOf<FileCreateStackConfig>()

    @Expose
    var folder_child_file_config_set: MutableSet<FolderChildFileConfig> = mutableSetOf()

    var today_diff = 0
}
