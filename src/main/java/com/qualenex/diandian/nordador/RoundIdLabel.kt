/*
 * Single-argument function object that labels a conversation round for the share panel, unless
 * PatchProxy supplies the label instead.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.share.DotsConversationRound
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 分享面板中，轮次使用的标识：直接用 `roundId`。
 */
object RoundIdLabel : Lambda<CharSequence>(1), Function1<DotsConversationRound, CharSequence> {
    override fun invoke(round: DotsConversationRound): CharSequence = PatchProxy.proxy1Para(round, this, RoundIdLabel::class.java, 90547).let { result ->
        if (result.isSupported) {
            // The supported result is cast to CharSequence, so a result of another type fails here
            // with a cast exception.
            return result.result as CharSequence
        }
        return round.roundId
    }
}
