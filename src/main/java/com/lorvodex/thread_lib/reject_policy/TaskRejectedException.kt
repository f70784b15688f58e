/*
 * Exception for a rejected task whose localized message can be replaced after construction by
 * setting customMessage.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.robust.PatchProxy

class TaskRejectedException
@JvmOverloads
constructor(
    msg: String = ""
) :
    Exception(msg) {

    var customMessage: String = ""


    // When customMessage is empty, the message given to the constructor is returned instead.
    override fun getLocalizedMessage(): String? {
        val proxy0Para = PatchProxy.proxy0Para(this, TaskRejectedException::class.java, 35375)
        return if (proxy0Para.isSupported) proxy0Para.result as String? else if (customMessage.isEmpty()) super.getLocalizedMessage() else customMessage
    }
}
