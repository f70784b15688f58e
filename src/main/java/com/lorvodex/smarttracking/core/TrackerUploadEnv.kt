/*
 * Upload destinations; DROP means the record is not uploaded at all.
 */
package com.lorvodex.smarttracking.core

enum class TrackerUploadEnv(private val des: String) {
    PROD("线上环境"),
    AUTO_TEST("自动埋点验证环境"),
    XST_TEST("参数标准化验证环境"),
    DROP("不上传")
}
