/*
 * Outcome codes for bundle work: SUCCESS, five specific failures, and OTHER_ERROR as a catch-all,
 * carried inside Result.
 */
package com.lorvodex.rn.spi

enum class ReactBundleErrorType {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 下载失败
     */
    DOWNLOAD_ERROR,
    /**
     * 删除失败
     */
    DELETE_ERROR,
    /**
     * 未找到匹配bundle
     */
    NO_MATCHED_BUNDLE,
    /**
     * 解压失败
     */
    UNZIP_ERROR,
    /**
     * md5校验失败
     */
    MD5_ERROR,
    /**
     * 其他错误
     */
    OTHER_ERROR;
}
