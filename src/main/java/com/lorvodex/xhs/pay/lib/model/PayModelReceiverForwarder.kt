/*
 * Forwards every received broadcast to the receiver stored in PayModel.receiver and does nothing
 * when that is null.
 */
package com.lorvodex.xhs.pay.lib.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PayModelReceiverForwarder : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PayModel.receiver?.onReceive(context, intent)
    }

}
