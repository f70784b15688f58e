package com.lorvodex.dot_agent_page.agent.content.message.loading.pull

/**
 * Dragging switches between NORMAL and RELEASE. Releasing in RELEASE enters LOADING. complete()
 * goes through COMPLETE back to NORMAL.
 */
enum class DotsPullLoadState {
    NORMAL,    // 初始状态 / 收起完成
    RELEASE,   // 拖动超过阈值，松手将触发加载
    LOADING,   // 加载中，驻留标准高度
    COMPLETE   // 加载完成，等待收回
}
