/*
 * Holds one mutable, process-wide upload data limit, 25600 by default.
 */
package com.lorvodex.smarttracking.business

//统计一次往后台上传的数据量
class DataAmountMonitor {
    companion object {
        var dataLimit = 25600
    }
}
