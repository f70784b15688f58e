/*
 * Upload request keyed by file id, holding its params, result listener and running flow, and
 * ordered by priority in the queues.
 */
package com.lorvodex.uploader.api.quque

import com.lorvodex.uploader.api.RobusterParams
import com.lorvodex.uploader.api.UploaderResultListener
import com.lorvodex.uploader.api.internal.UploaderFlow

data class RobusterTask(
    val fileId: String?,
    val robusterParams: RobusterParams,
    val resultListener: UploaderResultListener
) : Comparable<RobusterTask> {
    var uploadFlow: UploaderFlow? = null
    /**
     * Lower value sorts first: values 1 and 3 give -2, so the value-1 task heads the queue.
     */
    override fun compareTo(other: RobusterTask): Int =
        robusterParams.uploadPriority.value() - other.robusterParams.uploadPriority.value()

    /**
     * Only fileId counts, so queue removal matches any task with the same id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RobusterTask
        return fileId == other.fileId
    }

    override fun hashCode(): Int {
        return fileId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RobusterTask(fileId=$fileId, robusterParams=$robusterParams, resultListener=$resultListener)"
    }


}
