package com.lorvodex.rn.spi

/**
 * New IRNInstance objects start in NOT_INITIALIZED, the first constant here.
 */
enum class INSTANCE_STATUS{
    NOT_INITIALIZED,    // 未初始化
    IDLE,               // 可使用可缓存起来
    DIRTY,              // 不可使用不可缓存起来
    USING,              // 正在使用中不可使用可以缓存到池中
    WAITING_DESTROY     // 等待销毁
}
