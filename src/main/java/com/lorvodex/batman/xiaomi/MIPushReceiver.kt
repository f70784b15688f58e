/*
 * Receives Xiaomi push SDK callbacks and keeps the latest register id, alias, topic and
 * accept-time window in fields of this receiver object. Command results update those fields only
 * when the result code equals ErrorCode.SUCCESS; a successful register result also stores the id
 * in PushSettings under the XIAOMI type and reports it to BatmanPushManager. Arrivals and clicks
 * are reported to PushTracker, and clicks go through BatmanPushManager's mChannelCreateCallback to
 * open a target page. Every callback offers its arguments to PatchProxy first and returns at once
 * when the call is reported supported.
 */
package com.lorvodex.batman.xiaomi

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.PushTracker
import com.lorvodex.batman.bean.BatmanJumpData
import com.lorvodex.batman.bean.PushType
import com.lorvodex.robust.PatchProxy

/**
 * 用于接收小米推送返回
 */
class MIPushReceiver : PushMessageReceiver() {
    private val TAG = "MIPushReceiver"
    /**
     * These fields are plain instance state, so their values last only as long as this receiver
     * object.
     */
    private var mRegId: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    /**
     * Set by both set-alias and unset-alias results, so after an unset it holds the alias just
     * removed rather than null.
     */
    private var mAlias: String? = null
    /**
     * Likewise overwritten by subscribe and unsubscribe results, and by the topic of any arrived,
     * clicked or pass-through message.
     */
    private var mTopic: String? = null

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this,
                MIPushReceiver::class.java,
                29006
            )
        ) {
            return
        }
        // The message must be non-null; !! throws before any field changes.
        val command = message!!.command
        val arguments = message.commandArguments
        // With arguments ["x", "y"] cmdArg1 is "x" and cmdArg2 "y"; with ["x"] cmdArg2 is null;
        // with a null or empty list both are null.
        val cmdArg1 = if (arguments != null && arguments.isNotEmpty()) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        // A command outside this chain, or a result code other than SUCCESS, leaves every field
        // unchanged.
        if (MiPushClient.COMMAND_REGISTER == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mRegId = cmdArg1
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAlias = cmdArg1
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAlias = cmdArg1
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mTopic = cmdArg1
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mTopic = cmdArg1
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                // The accept-time window takes the first two arguments as its start and end.
                mStartTime = cmdArg1
                mEndTime = cmdArg2
            }
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this,
                MIPushReceiver::class.java,
                29005
            )
        ) {
            return
        }
        BatmanLog.logInfo("onNotificationMessageArrived message:${message!!}")
        // The "c" extra, or "" when the extras or that key are missing, is reported together with
        // the whole message serialised by Gson.
        val idPrefix = message.extra?.get("c") ?: ""
        PushTracker.reportArrived(idPrefix, Gson().toJson(message), PushType.XIAOMI)
        // A non-empty topic takes precedence over the alias; when both are empty neither field
        // changes.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this,
                MIPushReceiver::class.java,
                29004
            )
        ) {
            return
        }
        BatmanLog.logInfo("onNotificationMessageClicked message:$message")
        if (message != null) {
            if (!TextUtils.isEmpty(message.topic)) {
                mTopic = message.topic
            } else if (!TextUtils.isEmpty(message.alias)) {
                mAlias = message.alias
            }
            val extra = message.extra
            // Each missing extra and a null content become "", so BatmanJumpData always gets
            // non-null strings, in the order label, content, c, cid, prop_id, push type.
            val data = BatmanJumpData(
                extra?.get("label") ?: "",
                message.content ?: "",
                message.extra?.get("c") ?: "",
                message.extra?.get("cid") ?: "",
                message.extra?.get("prop_id") ?: "",
                PushType.XIAOMI
            )
            BatmanLog.logInfo("beforeJumpToTargetPage : $data")
            // Navigation is requested before the click is reported.
            BatmanPushManager.mChannelCreateCallback.jumpToTargetPage(context, data)
            PushTracker.reportClick(data, PushType.XIAOMI)
        } else {
            // A null message still triggers jumpToTargetPage, with null data, and the click report
            // carries a reason text instead of jump data.
            BatmanPushManager.mChannelCreateCallback.jumpToTargetPage(context, null)
            PushTracker.reportClick(null, PushType.XIAOMI, "MiPushMessage is null")
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this,
                MIPushReceiver::class.java,
                29003
            )
        ) {
            return
        }
        // The payload itself is not processed here; only topic or alias is recorded, and a null
        // message changes nothing because TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(message?.topic)) {
            mTopic = message?.topic
        } else if (!TextUtils.isEmpty(message?.alias)) {
            mAlias = message?.alias
        }
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this,
                MIPushReceiver::class.java,
                29008
            )
        ) {
            return
        }
        val command = message!!.command
        val arguments = message.commandArguments
        val cmdArg1 = if (arguments != null && arguments.isNotEmpty()) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        // A null context skips this block even on success, since getRegId below needs it.
        if (MiPushClient.COMMAND_REGISTER == command && context != null) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mRegId = cmdArg1
                BatmanLog.logWithTag(TAG, "MI用户注册成功")
                // The token saved is read back from MiPushClient.getRegId rather than taken from
                // cmdArg1, and the old token is fetched first so isNewToken compares against the
                // previous value.
                val regId = MiPushClient.getRegId(context)
                val pushType = PushType.XIAOMI
                val oldToken = PushSettings.getPushToken(pushType.type)
                BatmanLog.logWithTag(TAG, "old Token: $oldToken new Token $regId")
                PushSettings.saveRegisterInfo(pushType.type, regId)
                BatmanPushManager.registerToken(isUserChange = false, isNewToken = regId != oldToken)
            }
        }
    }
}
