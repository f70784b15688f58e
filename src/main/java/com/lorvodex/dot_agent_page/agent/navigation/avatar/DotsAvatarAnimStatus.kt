package com.lorvodex.dot_agent_page.agent.navigation.avatar

/**
 * Phase of the avatar Lottie animation, kept as one shared status.
 */
enum class DotsAvatarAnimStatus {
    //空闲
    IDLE,
    //开始
    START,
    //执行循环
    LOOP,
    //结束
    END
}
