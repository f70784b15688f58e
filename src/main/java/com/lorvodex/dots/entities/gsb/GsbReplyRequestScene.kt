package com.lorvodex.dots.entities.gsb

enum class GsbReplyRequestScene {
    /**
     * 离线 - 有 deeplink
     */
    AIO_OFFLINE,

    /**
     * 有 candidateGroupId
     */
    AIM,

    /**
     * 实时 - 无需额外参数
     */
    AIO_REALTIME;

    companion object {
        /** 根据 cardData 内容自动判断场景 */
        fun from(cardData: DotsGsbCardData): GsbReplyRequestScene = when {
            // Deeplink is checked before candidateGroupId, so a card with both becomes
            // AIO_OFFLINE; AIO_REALTIME only when both are empty.
            cardData.gsbDeeplink.isNotEmpty() -> AIO_OFFLINE
            cardData.candidateGroupId.isNotEmpty() -> AIM
            else -> AIO_REALTIME
        }
    }
}
