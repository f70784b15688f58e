package com.lorvodex.dot_agent_page.agent.input.asr

import com.lorvodex.dots.DotsAbTestCenter

/**
 * 语音识别服务
 *
 * @param bizId  长连接使用的 bizId（传给 LongLinkClient）
 * @param serviceId  ASR 使用的 serviceId（传给 setServiceId）
 */
internal enum class DotsVoiceAsrService(val bizId: String, val serviceId: String) {
    /** 原有的 asr 服务 */
    ORIGINAL("diandian_asr", "asr_diandian_app"),
    /** 新的 asr 服务 */
    MIGRATED("dqa4po_asr", "asr_diandian4po_red"),
    /**重构的新 asr 服务 */
    REFACTORED("app_dots_asr", "app_dots.asrpaas");

    companion object {
        /**
         * isCloseRealAsr picks which experiment flag applies and also turns on realtime. true
         * gives REFACTORED or ORIGINAL; false gives MIGRATED or ORIGINAL.
         */
        fun fromAbTest(isCloseRealAsr: Boolean): DotsVoiceAsrService {
            return resolve(
                allowVoiceAsr = if (isCloseRealAsr) DotsAbTestCenter.isRefactoredAsrEnabled() else DotsAbTestCenter.isMigratedAsrEnabled(),
                allowRealtimeAsr = isCloseRealAsr
            )
        }

        /**
         * When allowVoiceAsr is false, the result is always ORIGINAL, whatever allowRealtimeAsr
         * is.
         */
        fun resolve(allowVoiceAsr: Boolean, allowRealtimeAsr: Boolean): DotsVoiceAsrService {
            return if (allowVoiceAsr) {
                if (allowRealtimeAsr) REFACTORED
                else MIGRATED
            } else {
                ORIGINAL
            }
        }
    }


}
