/*
 * Gson-exposed record of one reported file access, pairing the accessed path and kind of access
 * with the stack text captured when the access was reported.
 */
package com.elvatix.disk_manager.disk_info

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class CreateStackApmInfo(
    @Expose val fullFilePath: String,
    @Expose val relaFilePath: String,
    @Expose val isFolder: Boolean,
    @Expose val isRead: Boolean,
    @Expose val isWrite: Boolean,
    @Expose val isCreate: Boolean,
    @Expose val stackTraceStr: String
) : IDiskFileApmInfo
