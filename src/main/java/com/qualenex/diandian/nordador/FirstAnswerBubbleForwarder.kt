/*
 * Callback that passes a key and a bubble id, in that order, to the activity's
 * onFirstAnswerBubble, unless PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class FirstAnswerBubbleForwarder(private val activity: NordaDorPageActivity) : (String, String) -> Unit {
        public override fun invoke(key: String, bubbleId: String) {
        val onFirstAnswerBubble = key
        val bubbleId = bubbleId
        if (PatchProxy.proxyVoid2Para(onFirstAnswerBubble, bubbleId, this, FirstAnswerBubbleForwarder::class.java, 89131)) return
            activity.onFirstAnswerBubble(onFirstAnswerBubble, bubbleId)
        }
    }
