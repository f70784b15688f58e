package com.qualenex.diandian.nordador.account

/**
 * 笔记能力访问状态。
 * - [UNBOUND]：小红书账号未绑定
 * - [UNAUTHORIZED]：账号已绑定但未开启笔记读写权限
 * - [AUTHORIZED]：账号已绑定 + 已开启权限（放行）
 * - [QUERY_FAILED]：任一关键查询失败
 */
enum class DotsXhsNoteAccessState {
    UNBOUND,
    UNAUTHORIZED,
    AUTHORIZED,
    /**
     * Returned for a failed bind lookup and for a failed permission lookup alike.
     */
    QUERY_FAILED
}
