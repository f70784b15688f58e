/*
 * Downloads an optional image off the main thread, then builds and posts one push notification
 * from an XHSNotificationBean. doInBackground fetches and decodes imageUrl, and AsyncTask hands
 * the Bitmap (or null) to onPostExecute on the main thread. onPostExecute builds the notification
 * through buildNotification, updates the badge and posts it through NotificationUtils. The builder
 * reads the size of XHSNotificationHolder's queue to decide auto-cancel and whether to show a
 * "next" button, so a folded bean must already be queued before start() is called, as
 * showNotification does. Folded beans share one notification id and fixed PendingIntent request
 * codes, so each new folded message replaces the one shown before.
 */
package com.lorvodex.batman.notification

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.DefaultEmptyActivity
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.badge.BadgeNumberManager
import com.lorvodex.batman.bean.PushConstant
import com.lorvodex.utils.core.DeviceManufactureUtils
import com.lorvodex.utils.core.ResourceUtils
import com.lorvodex.xhstheme.R
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 *@desc    开启异步任务, 在AsyncTask获取通知的渲染数据后, 实际的通知发起方
 */
@SuppressLint("StaticFieldLeak")
class NotificationAsyncTaskBuilder constructor(
    val ctx: Context,
    val bean: XHSNotificationBean
) : AsyncTask<String?, Void?, Bitmap?>() {

    /**
     * An empty imageUrl skips the network and yields null, which later means no large icon or a
     * hidden image view. Any failure (bad URL, I/O error or anything else thrown) is logged and
     * also yields null, so the notification is still posted without an image.
     */
    override fun doInBackground(vararg params: String?): Bitmap? {
        if (bean.imageUrl.isEmpty()) {
            return null
        }
        var inputStream: InputStream? = null
        try {
            val url = URL(bean.imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            inputStream = connection.inputStream
            return BitmapFactory.decodeStream(inputStream)
        } catch (e: MalformedURLException) {
            BatmanLog.logThrowable(e)
        } catch (e: IOException) {
            BatmanLog.logThrowable(e)
        } catch (e: Throwable) {
            BatmanLog.logThrowable(e)
        } finally {
            // Runs whether decoding returned or threw; a close error is only logged, so it cannot
            // replace the result already chosen.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                BatmanLog.logThrowable(e)
            }
        }
        return null
    }

    /**
     * Only configures the builder; the caller calls build() and passes the builder to
     * NotificationUtils, which sets the channel id on Android O and later.
     */
    private fun buildNotification(result: Bitmap?): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(ctx.applicationContext, PushConstant.CHANNEL_ID)

        // 配置普通的内容
        builder.setContentIntent(createContentIntent())
        builder.setDeleteIntent(createDeleteIntent())
        builder.setOnlyAlertOnce(true)
        builder.setSmallIcon(AppContext.getSmallIcon())
        // 若通知消息点击后未被消耗,并非选择折叠的情况, 通知栏可消耗去掉
        builder.setAutoCancel(XHSNotificationHolder.getNotificationCount() <= 1 || !bean.needFolded)
        builder.setWhen(System.currentTimeMillis())

        // 通知栏颜色模式
        if (!DeviceManufactureUtils.isOppo() && !DeviceManufactureUtils.hasOppoRomVersion()) {
            builder.setColor(ResourceUtils.getColor(ctx, R.color.xhsTheme_colorRed))
        }

        // Vivo机型且开关打开时使用自定义UI, 否则使用普通内容
        if ((DeviceManufactureUtils.isVivo() || DeviceManufactureUtils.hasVivoOsVersion())
            && PushConfig.isPopupEnabled()
        ) {
            // On this path the custom RemoteViews carry the title, text, image and next button, so
            // the standard title, text and large icon below are not set.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setCustomContentView(createCustomView(result))
        } else {
            builder.setContentTitle(bean.title)
            builder.setContentText(bean.message)
            if (null != result) {
                builder.setLargeIcon(result)
            }
            // 多条消息折叠因为并不是完整的个性化UI, 只在累计多条消息时展示, 显示一些轻量的按钮
            if (XHSNotificationHolder.getNotificationCount() > 1 && bean.needFolded) {
                // 现阶段只有一个消息展示按钮不展示
                val dotItem = NotificationCompat.Action.Builder(
                    com.lorvodex.batman.core.R.drawable.batman_icon_dot,
                    "下一条 (${XHSNotificationHolder.getNotificationCount()})",
                    createNextIntent()
                ).build()
                // The label embeds the queue size, for example "下一条 (3)" with three folded beans
                // queued; tapping it sends BROADCAST_BUTTON_ACTION to
                // NotificationBroadcastReceiver instead of opening any content.
                builder.addAction(dotItem)
            }

        }
        return builder
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)

        // notification 绘制
        val notificationId = if (bean.needFolded) {
            // Every folded notification uses the same id, so a new folded message replaces the
            // single one shown; XHSNotificationHolder.popNotification cancels this same id when
            // its queue is empty.
            51 // 只支持单一的通知
        } else {
            // Keeps the low 32 bits of the current millis, giving a new id on each call, so
            // non-folded notifications stack as separate entries.
            System.currentTimeMillis().toInt()
        }
        val builder = buildNotification(result)

        // 角标
        val noti = builder.build()
        // The badge manager gets the built Notification object together with the bean's badge
        // number before it is posted.
        BadgeNumberManager.updateBadge(ctx, bean.badgeNumber, noti)

        try {
            // 显示消息通知, 通知渠道NotificationChannel 自适应也在里面解决
            val notificationManager: NotificationManager? = NotificationUtils.getNotificationManager(ctx, builder)
            // A null manager makes this a no-op; an exception thrown while posting is logged and
            // swallowed, so push handling does not crash.
            notificationManager?.notify(notificationId, noti)
        } catch (e: Exception) { // 容错崩溃不拦截
            BatmanLog.logThrowable(e)
        }
    }

    /**
     * 消息删除动作Intent
     */
    private fun createDeleteIntent(): PendingIntent? {
        val deleteIntent = Intent(ctx.applicationContext, NotificationBroadcastReceiver::class.java)
        // NotificationBroadcastReceiver reads this flag to decide whether a dismissal should empty
        // the folded queue.
        deleteIntent.putExtra("notification_folded", bean.needFolded)
        deleteIntent.action = PushConstant.BROADCAST_DELETE_ACTION

        // Request code 0 for folded and 1 for other beans; with FLAG_UPDATE_CURRENT, every delete
        // intent in a group resolves to one PendingIntent, and its extras are overwritten by the
        // newest bean.
        return PendingIntent.getBroadcast(
            ctx.applicationContext,
            if (bean.needFolded) {
                // 折叠消息支持随时删除, 这里设置为0, 使PendingIntent是共用一个实例
                0
            } else {
                1
            }, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 消息点击动作intent
     */
    private fun createContentIntent(): PendingIntent? {
        val intent = Intent(ctx.applicationContext, DefaultEmptyActivity::class.java)
        intent.putExtra("payload", bean.link)
        intent.putExtra("c", bean.payload)
        intent.putExtra("notification_folded", bean.needFolded)
        intent.putExtra("label", bean.label) // 兼容代码
        intent.putExtra("prop_id", bean.prop) // 兼容代码
        intent.putExtra("cid", bean.category) // 兼容代码
        intent.putExtra("source", bean.pushType.type)
        // Folded taps reuse request code 0, so FLAG_UPDATE_CURRENT overwrites the extras with the
        // newest folded bean; other taps use truncated millis, so each keeps its own extras.
        return PendingIntent.getActivity(
            ctx.applicationContext,
            if (bean.needFolded) 0 else System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The next button here uses the same show condition and label as the standard action path, so
     * both layouts behave alike.
     */
    private fun createCustomView(result: Bitmap?): RemoteViews? {
        val contentView =
            RemoteViews(ctx.packageName, com.lorvodex.batman.core.R.layout.batman_notification_layout)
        contentView.setTextViewText(com.lorvodex.batman.core.R.id.mNotiTitleTextView, bean.title)
        contentView.setTextViewText(com.lorvodex.batman.core.R.id.mNotiContentTextView, bean.message)
        if (result != null) {
            contentView.setViewVisibility(com.lorvodex.batman.core.R.id.mNotiImageView, View.VISIBLE)
            contentView.setImageViewBitmap(com.lorvodex.batman.core.R.id.mNotiImageView, result)
        } else {
            contentView.setViewVisibility(com.lorvodex.batman.core.R.id.mNotiImageView, View.GONE)
        }

        // 缓存只新增的数据不含旧的消息保留
        if (XHSNotificationHolder.getNotificationCount() > 1 && bean.needFolded) {
            contentView.setViewVisibility(com.lorvodex.batman.core.R.id.mNextTextView, View.VISIBLE)
            contentView.setOnClickPendingIntent(com.lorvodex.batman.core.R.id.mNextTextView, createNextIntent())
            contentView.setTextViewText(
                com.lorvodex.batman.core.R.id.mNextTextView,
                "下一条 (${XHSNotificationHolder.getNotificationCount()})"
            )
        } else {
            contentView.setViewVisibility(com.lorvodex.batman.core.R.id.mNextTextView, View.GONE)
        }
        return contentView
    }

    /**
     * Fixed request code 2 and no extras: every next button resolves to one PendingIntent, and the
     * receiver acts on the queue, not on intent data.
     */
    private fun createNextIntent(): PendingIntent? {
        val intent = Intent(ctx.applicationContext, NotificationBroadcastReceiver::class.java)
        intent.action = PushConstant.BROADCAST_BUTTON_ACTION

        return PendingIntent.getBroadcast(
            ctx.applicationContext,
            2,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @SuppressLint("AsyncTaskExecAssign")
    fun start() {
        // An AsyncTask can run only once, so a second start() on the same instance throws
        // IllegalStateException; each display needs a new builder.
        execute()
    }
}
