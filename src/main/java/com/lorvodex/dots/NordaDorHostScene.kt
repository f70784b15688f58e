package com.lorvodex.dots

/**
 * 声明 Host 所在场景，用于 Dots 内分场景分支处理。
 * none: 无场景, main chat: 主流程, subscription detail: 订阅场景, collect detail: 收藏详情
 */
enum class NordaDorHostScene {

    MAIN_CHAT,

    SUBSCRIPTION_DETAIL,

    COLLECT_DETAIL,

    NONE;


    /**
     * True only for COLLECT_DETAIL; every other scene, including NONE, gives false.
     */
    val isCollectDetail: Boolean
        get() = this == COLLECT_DETAIL

    val isSubscriptionDetail: Boolean
        get() = this == SUBSCRIPTION_DETAIL

}
