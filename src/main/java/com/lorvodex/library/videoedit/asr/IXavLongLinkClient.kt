/*
 * Abstracts sending one upstream long-link message, with the result reported through a callback.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.UpMessage

interface IXavLongLinkClient {
    fun sendMessage(message: UpMessage, callback: Callback)
}
