package com.lorvodex.dot_agent_page.audio

// 音频页面状态
internal enum class AudioPageState {
    NORMAL,           // 正常状态
    NETWORK_ERROR,    // 网络异常状态
    NO_SOUND         // 未识别到声音状态
}
