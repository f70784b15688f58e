/*
 * Forwards app and callback to StorageReporter.reportStorageApm; both lateinit fields must be set
 * before invoke.
 */
package com.elvatix.storage_report

import android.app.Application
import com.elvatix.storage_report.StorageReporter.FileSizeInfo

class TryReportTopFileInfoTask protected constructor() : (() -> Unit) {

    lateinit var app: Application
    lateinit var callback: (List<FileSizeInfo>) -> Unit

    override fun invoke() {
        StorageReporter.reportStorageApm(app, callback)
    }
}
