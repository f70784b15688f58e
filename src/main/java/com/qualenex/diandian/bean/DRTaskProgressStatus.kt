/*
 * Names the integer codes stored in DRTaskProgress.status, looked up by value.
 */
package com.qualenex.diandian.bean

enum class DRTaskProgressStatus(val value: Int) {
    UNKNOWN(0),
    IN_PROGRESS(1),
    COMPLETED(2),
    PAUSED_FAILED(3),
    STOPPED_RISK(4),
}
