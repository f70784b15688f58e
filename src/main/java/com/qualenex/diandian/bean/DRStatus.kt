package com.qualenex.diandian.bean

enum class DRStatus(val value: Int) { //0:未知状态,1:询问中, 2:规划中 3: 搜索中 4: 成报告中 5:完成
    /**
     * Constants are declared in value order, so each ordinal equals its value.
     */
    UNKNOWN(0),
    CLARIFY_STATUS(1),
    PLANNING_STATUS(2),
    SEARCH_STATUS(3),
    REPORT_STATUS(4),
    REPORT_STATUS_FINISH(5)
}
