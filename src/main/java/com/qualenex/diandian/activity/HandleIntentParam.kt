/*
 * Applies optional launch Intent extras to MainActivity2 on the main thread, each handled on its
 * own in a fixed order. In turn it can close the drawer, anchor the chat to a message, show the
 * keyboard, request task suggestions, dispatch a nested deep link and open the god camera. A null
 * intent or missing bundle does nothing. String flags match "true" ignoring case, so any other
 * value or an absent key counts as false.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.view.View
import com.qualenex.common.utils.URLUtils
import com.qualenex.diandian.config.MainPageConfigHelper
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The optional 1500 ms delay suspends the calling coroutine without blocking a thread; the view
 * work that follows runs on Dispatchers.Main.
 */
suspend fun MainActivity2.handleIntentParam(scheduleIntentHandling:Boolean,intent: Intent?) {
    if(scheduleIntentHandling){
        delay(1500)
    }
    withContext(Dispatchers.Main) {
        if (intent != null) {
            val bundle = intent.extras

            if (bundle != null) {

                // Handle hide sidebar
                val hideSidebarStr = bundle.getString("hide_sidebar") ?: ""
                XHSLog.infoAppLog(logTag, "handleIntentParam: hide_sidebar=$hideSidebarStr")
                val hideSidebar = hideSidebarStr.equals("true", ignoreCase = true)
                if (hideSidebar) {
                    XHSLog.infoAppLog(logTag, "handleIntentParam: hide_sidebar=true")
                    mainDrawerManager.closeDrawer()
                }

                val needAnchor = bundle.getString("need_anchor") ?: ""
                val messageId = bundle.getString("messageId") ?: ""
                val chatId = bundle.getString("chatId") ?: ""
                // A missing or non-numeric seqId becomes -1 when passed to locateMessage;
                // messageId and chatId may stay empty strings.
                val offsetId = bundle.getString("seqId") ?: ""

                if (needAnchor.equals("true", true)) {
                    XHSLog.debugAppLog(
                        logTag,
                        "handleIntentParam() needAnchor=$needAnchor,messageId=$messageId,chatId=$chatId,seqId=$offsetId"
                    )
                    mainDrawerManager.closeDrawer()
                    // Once locateMessage reports a position, the scroll is posted to rvChat with a
                    // 50 ms delay instead of running inside the callback.
                    this@handleIntentParam.currentChatViewModel.locateMessage(
                        messageId,
                        offsetId.toIntOrNull() ?: -1,
                        chatId
                    ){ position ->
                        this@handleIntentParam.binding.rvChat.postDelayed({
                            anchorToPosition(position)   
                        }, 50)
                    }
                }

                // Handle show keyboard
                // Skipped here when send_query is set and the send-query keyboard fix is enabled.
                val showKeyboardStr = bundle.getString("show_keyboard") ?: ""
                val sendQuery = bundle.getString("send_query") ?: ""
                val sendQueryKeyboardFixEnabled = MainPageConfigHelper.instance.isSendQueryKeyboardFixEnabled()
                val showKeyboardDeferredToSendQuery = sendQueryKeyboardFixEnabled && sendQuery.isNotEmpty()
                // Example: with show_keyboard=true, send_query="hi" and the fix enabled, no
                // keyboard is shown here; if the fix is off or send_query is empty, it is shown.
                if (showKeyboardStr.equals("true", ignoreCase = true) && !showKeyboardDeferredToSendQuery) {
                    XHSLog.infoAppLog(logTag, "handleIntentParam: show_keyboard=true, showing keyboard")
                    val showAction = { bottomInputElement.showInputDelayed(80) }
                    // When hide_sidebar was true, the show action is handed to closeDrawer instead
                    // of run directly.
                    if (hideSidebar) {
                        mainDrawerManager.closeDrawer(showAction)
                    } else {
                        showAction()
                    }
                }

                // Handle show task sugs
                val showTaskSugs = bundle.getBoolean("show_task_sugs", false)
                if (showTaskSugs) {
                    XHSLog.infoAppLog(logTag, "handleIntentParam: show_task_sugs=true, request task sugs")
                    binding.promptSugGroupView.visibility = View.VISIBLE
                    taskSugViewModel.requestTaskSugs()
                }

                val subDeepLink = bundle.getString("sub_deep_link") ?: ""
                if (subDeepLink.isNotEmpty()) {
                    val decodedUrl= URLUtils.getDecodedUrl(subDeepLink)
                    XHSLog.infoAppLog(logTag, "handleIntentParam() subDeepLink=$decodedUrl")
                    RouterManager.dispatchRewritten(decodedUrl)
                }

                // Handle god camera mode
                val openCameraMode = bundle.getString("god_camera_mode") ?: ""
                if (openCameraMode.equals("true", ignoreCase = true)) {
                    openGodCameraFromIntent(bundle)
                }

            }
        }
    }
}
