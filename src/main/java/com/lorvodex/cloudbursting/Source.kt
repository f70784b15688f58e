package com.lorvodex.cloudbursting

/**
 * Why a fetch was started; UNKNOWN when none of the others applies.
 */
enum class Source {

    LAUNCH, /*APP启动*/
    TTL_EXPIRE, /*ttl过期触发的*/
    NET_CHANGE, /*网络切换触发请求*/
    UNKNOWN, /*未知*/
}
