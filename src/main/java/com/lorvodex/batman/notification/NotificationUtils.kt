/*
 * Wraps NotificationManager access: it clears all notifications on selected devices, creates the
 * push channel on Android O and later, and cancels single ids. getNotificationManager is what
 * NotificationAsyncTaskBuilder calls before posting, and it ensures the channel exists and the
 * builder targets it.
 */
package com.lorvodex.batman.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.bean.PushConstant
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.utils.core.DeviceManufactureUtils
import kotlin.jvm.JvmStatic

/**
 *@desc    通知栏工具
 */
object NotificationUtils {

    @JvmStatic
    fun cancelAllNotifications(context: Context, isClickAction: Boolean) {
        try {
            // 只在支持的机型上清除通知
            val isDefaultDevice = DeviceManufactureUtils.isHuawei() || DeviceManufactureUtils.isHonor() ||
                DeviceManufactureUtils.isOppo()
            // With sound enabled the supported set is Huawei, Honor or PushDeviceUtil's list;
            // otherwise it is Huawei, Honor or Oppo.
            val isSupportedDevice = if (PushConfig.isSoundEnabled()) {
                DeviceManufactureUtils.isHuawei() || DeviceManufactureUtils.isHonor() ||
                    PushDeviceUtil.isSupportedDevice()
            } else {
                isDefaultDevice
            }
            if (!isSupportedDevice) {
                return
            }
            val badgeCount = PushConfig.badgeCount
            if (badgeCount == 0) {
                return
            }
            // Clears everything only when the badge count is nonzero and either differs from 1 or
            // the call comes from a click; for example, a count of 1 from a non-click call keeps
            // notifications, and a count of 5 clears them.
            if (badgeCount != 1 || isClickAction) {
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancelAll()
            }
        } catch (e: IllegalAccessException) {
            BatmanLog.logThrowable(e)
        }
    }

    /**
     * 获取用于构造Notification的NotificationManager
     * @param context 上下文
     * @param build [NotificationCompat.Builder]
     */
    @JvmStatic
    fun getNotificationManager(context: Context, build: NotificationCompat.Builder?): NotificationManager? {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel with an id that already exists does not fail,
            // so repeating it per notification is allowed.
            createChannel(
                context,
                "消息推送",
                PushConstant.CHANNEL_ID
            )
            build?.setChannelId(PushConstant.CHANNEL_ID)
        }
        return manager
    }

    /**
     * By default it creates a high-importance channel with vibration off, no public lockscreen
     * visibility, sound left at the platform default and no group.
     */
    @JvmStatic
    fun createChannel(
        context: Context,
        name: String,
        id: String,
        importance: Int = NotificationManager.IMPORTANCE_HIGH,
        lockscreenVisibility: Boolean = false,
        enableVibration: Boolean = false,
        mute: Boolean = false,
        groupId: String = ""
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, name, importance).apply {
                // 锁屏可见
                if (lockscreenVisibility) {
                    this.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                }
                // 震动开关
                enableVibration(enableVibration)
                // 声音开关
                if (mute) {
                    // Null sound and attributes make the channel silent.
                    setSound(null, null)
                }
            }

            // 渠道组ID
            if (groupId.isNotBlank()) {
                channel.group = groupId
            }

            // 创建渠道
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * XHSNotificationHolder calls this with the fixed id shared by all folded notifications.
     */
    fun cancelNotification(context: Context, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

}
