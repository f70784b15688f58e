package com.lorvodex.uploader.api

/**
 * The storage cloud an upload token is for. Tokens and results carry it as the ordinal
 * (RobusterToken.cloudType, UploaderResult.cloudCode); results also carry it by name.
 */
enum class CloudType {
    QINIU,
    QCLOUD,
    ROS,
    UNKNOWN
}
