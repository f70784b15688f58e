/*
 * Watches the clipboard when the page gains focus, and when the text holds exactly one extracted
 * link it fetches card info through the SPI api provider and shows a share dialog on the main
 * thread. checkClipboardOnFocus checks the config switch and the processing flag, then launches
 * processClipboard on the IO dispatcher. That method reads and filters the text, calls
 * findCardInfo, and switches to Main for showDialog. Text with several links, a failed fetch or a
 * shown dialog is marked consumed so it does not trigger again. The listener is read only when a
 * dialog is created, so setListener affects later dialogs, not one already shown.
 */
package com.qualenex.diandian.clipboard

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.dialog.ClipboardShareDialog
import com.qualenex.diandian.spi.DotsSpiManager
import com.qualenex.diandian.spi.IApiProvider
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 剪贴板分享管理器（独立组件）
 *
 * 检测剪贴板中的小红书链接，检测到单个链接时展示分享弹窗，
 * 已处理过的内容会被标记，避免同一内容反复弹出。
 */
class ClipboardShareManager(
    activity: Activity,
    private val scope: CoroutineScope,
    private var dialogMode: Boolean,
    private val textProvider: (() -> String)?
) {

    companion object {
        private const val TAG = "ClipboardShareManager"
    }

    /**
     * Read once at construction from the default config center, defaulting to false. When true,
     * checkClipboardOnFocus returns before any work, and this instance never rereads the value.
     */
    private var analyzeDisabled: Boolean = getDefaultCenter().getValueNotNull(
        "disable_clipboard_analyze",
        object : TypeToken<Boolean>() {}.type,
        false
    )

    // 弱引用持有 Activity，避免泄漏
    private val activityRef = WeakReference(activity)

    /**
     * Holds the latest dialog so that a new one can dismiss it if it is still showing.
     */
    private var dialog: ClipboardShareDialog? = null

    private var listener: IClipboardShareDialogListener? = null

    /**
     * 页面获得焦点时触发检测
     */
    fun checkClipboardOnFocus() {
        // If the Activity has been collected or clearActivity was called, nothing runs.
        val activity = activityRef.get() ?: return

        if (analyzeDisabled) {
            return
        }

        // The flag is set on the calling thread before launch, so a second focus event that
        // arrives before the coroutine starts is skipped. invokeOnCompletion resets it even if the
        // job is cancelled before processClipboard reaches its finally block.
        if (processing) {
            XHSLog.debugAppLog(TAG, "Already processing, skip")
            return
        }
        processing = true
        scope.launch(Dispatchers.IO) {
            processClipboard(activity)
        }.invokeOnCompletion { processing = false }
    }

    @Volatile
    private var processing = false

    /**
     * 处理逻辑（在后台线程调用结果接口）
     */
    private suspend fun processClipboard(activity: Activity) {

        // The flag is also reset in finally, so it clears on every return path of this method.
        processing = true
        try {
            // 1. 获取并校验剪贴板
            val text = ClipboardShareHelper.getClipboardText(activity)
            XHSLog.debugAppLog(TAG, "Clipboard text: $text")
            // Null or blank text returns without being marked consumed, so it is checked again on
            // the next focus.
            if (text.isNullOrBlank()) {
                XHSLog.debugAppLog(TAG, "Clipboard is empty")
                return
            }

            // 2. 检查内容是否已被消费
            if (ClipboardShareHelper.isContentConsumed(text)) {
                XHSLog.debugAppLog(TAG, "Clipboard content already consumed")
                return
            }

            // 3. 提取所有小红书链接
            val links = ClipboardShareHelper.extractLinks(text)
            XHSLog.infoAppLog(TAG, "Found ${links.size} XHS link(s): $links")

            // With zero links the text returns unmarked and is re-examined on each focus. With two
            // or more links it is marked consumed and no dialog ever appears for it. Exactly one
            // link falls through to the fetch.
            when {
                links.isEmpty() -> {
                    XHSLog.debugAppLog(TAG, "No XHS link found")
                    return
                }

                links.size > 1 -> {
                    XHSLog.debugAppLog(TAG, "Multiple XHS links found (${links.size}), skip dialog")
                    // 标记已消费
                    ClipboardShareHelper.markContentConsumed(text)
                    return
                }
            }

            // 单个链接
            val link = links[0]
            XHSLog.infoAppLog(TAG, "Single XHS link found: $link")

            // 4. 通过接口获取卡片信息
            val cardInfo = findCardInfo(text)

            // findCardInfo runs on the IO dispatcher inherited from the launch. If it throws, the
            // catch below logs the error and leaves the text unmarked. A null result still marks
            // the text, so the fetch is not repeated for it.
            if (cardInfo != null) {
                // 5. 切主线程展示弹窗
                withContext(Dispatchers.Main) {
                    showDialog(cardInfo, text)
                    // 6. 标记已消费
                    ClipboardShareHelper.markContentConsumed(text)
                }
            } else {
                XHSLog.errorAppLog(TAG, "Failed to fetch card info")
                // 即使失败也标记已消费
                ClipboardShareHelper.markContentConsumed(text)
            }

        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Process clipboard error", e)
        } finally {
            processing = false
        }
    }

    /**
     * 在主线程调用，展示弹窗
     */
    private fun showDialog(cardInfo: ClipboardCardInfo, text: String) {
        // A missing Activity makes this return, but the caller still marks the text consumed.
        val act = activityRef.get() ?: return

        // 检查是否已有弹窗显示（允许新的弹窗替换旧的）
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }

        // 获取 textProvider 返回的字符串
        val userName = textProvider?.invoke() ?: ""

        // 创建新的弹窗
        val newDialog = ClipboardShareDialog(act, cardInfo, this, userName, dialogMode)
        newDialog.setListener(listener)
        dialog = newDialog
        newDialog.show()
    }

    /**
     * 通过接口获取卡片信息
     */
    private fun findCardInfo(text: String): ClipboardCardInfo? {
        // Looks up DotsSpiManager's provider on every call instead of caching it.
        return getApiProvider().fetchCardInfo(text)
    }

    private fun getApiProvider(): IApiProvider {
        return DotsSpiManager.apiProvider
    }

    /**
     * 清除对 Activity 的引用
     */
    fun clearActivity() {
        activityRef.clear()
    }

    /**
     * 设置弹窗事件监听器
     *
     * @param listener 事件回调监听器
     */
    fun setListener(listener: IClipboardShareDialogListener) {
        this.listener = listener
    }
}
