/*
 * Predicate on upload params choosing which queued tasks cancelUploadTasks cancels.
 */
package com.lorvodex.uploader.api.quque

import com.lorvodex.uploader.api.RobusterParams

interface UploadTaskFilter {
    fun apply(parameterName: RobusterParams): Boolean
}
