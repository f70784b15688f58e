/*
 * Suspends while it collects the ASR view model's audio info flow. Each non-null AudioInfo goes to
 * the bottom input bar, and null emissions are dropped.
 */
package com.qualenex.diandian.activity

import com.lorvodex.library.videoedit.asr.AudioInfo

/**
 * 监听 ASR 音频信息，并交给底部输入栏。
 */
internal suspend fun observeAudioInfo(
    activity: MainActivity2,
) {
    MainActivity2.getAsrViewModel(activity).getAudioInfoFlow().collect { info: AudioInfo? ->
        if (info != null) {
            activity.bottomInputElement.updateAudioInfo(info)
        }
    }
}
