/*
 * Gson type token capturing StorageReportConfig's type for deserialization.
 */
package com.elvatix.storage_report

import com.google.gson.reflect.TypeToken
import com.elvatix.storage_report.StorageReporter.StorageReportConfig

class TryReportTopFileInfoConfigToken : TypeToken<StorageReportConfig>()
