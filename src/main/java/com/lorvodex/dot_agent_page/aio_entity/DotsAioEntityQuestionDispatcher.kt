/*
 * Routes an entity question to a Dots page: dispatch first tries the given activity, then the
 * activity just beneath it in XYUtilsCenter's activity list, and otherwise starts a new page with
 * a Bundle from buildBundle. An existing page receives the question through sendToDotsPage, which
 * forwards the callback, so that page reports the result; a newly started page reports true as
 * soon as it is started. The object keeps no state, and every method opens with a PatchProxy check
 * that can return early or substitute a result.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.qualenex.diandian.MainService
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.entities.diandian.DianDianShareMessageType
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsAttachContentExtra
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsSearchParamsBean
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

/**
 * 实体问题发送的分发决策器，[dispatch] 按以下规则分发：
 *  1. 当前 Activity 本身是仍在展示的 NordaDorPageActivity → 关闭其上的 RN 面板后直接复用它发问；
 *  2. 当前 Activity 在栈中的下一层是仍在展示的 NordaDorPageActivity → finish 当前 Activity 后发给它；
 *  3. 其他情况 → 启动一个新的薯宝对话发问，没有可用的 Context 时回调失败。
 *
 * 只有场景 2 会 finish 当前 Activity。
 */
object DotsAioEntityQuestionDispatcher {

    /** 判断目标 Activity 是否为一个仍在展示的薯宝页 */
    fun isDotsPageActive(activity: Activity?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(activity, this,
            DotsAioEntityQuestionDispatcher::class.java, 83140)
        if (patchProxy.isSupported) return patchProxy.result as Boolean
        // A page that is finishing or destroyed counts as inactive, so it is never reused; null
        // fails the type check and gives false.
        return activity is NordaDorPageActivity && !activity.isFinishing && !activity.isDestroyed
    }

    /** 关闭宿主 Activity 上的 RN 面板（DialogFragment），不 finish 宿主 */
    fun dismissRnPanel(activity: Activity?) {
        if (PatchProxy.proxyVoid1Para(activity, this,
            DotsAioEntityQuestionDispatcher::class.java, 83141)) {
            return
        }
        // Only a FragmentActivity has a supportFragmentManager, so any other activity, or null,
        // returns without doing anything.
        val fragmentActivity = activity as? FragmentActivity ?: return
        // Lookup is by tag; when no fragment has that tag, or the fragment is not a
        // DialogFragment, nothing is dismissed.
        val panel = fragmentActivity.supportFragmentManager
            .findFragmentByTag("RnPanelDialogFragment") as? DialogFragment ?: return
        log.d("DotsAioEntityQuestion", "dismiss rn entity panel on host before sending")
        // The state-loss variant avoids an exception when the host has already saved its instance
        // state.
        panel.dismissAllowingStateLoss()
    }

    /** 如果栈中位于 [activity] 下一层的 Activity 是仍在展示的薯宝页，返回该页；否则返回 null */
    fun findDotsPageBelow(activity: Activity?): NordaDorPageActivity? {
        val patchProxy = PatchProxy.proxy1Para(activity, this,
            DotsAioEntityQuestionDispatcher::class.java, 83142)
        if (patchProxy.isSupported) return patchProxy.result as NordaDorPageActivity?
        if (activity == null) return null
        // A null list is treated the same as having no page below.
        val stack = XYUtilsCenter.getActivityList() ?: return null
        // Matching is by identity, not equals.
        val index = stack.indexOfFirst { it === activity }
        // Index 0 has no entry below it and -1 means the activity is not in the list, so both give
        // null; for an activity at index 2, only index 1 is checked.
        if (index <= 0) return null
        // isDotsPageActive also checks the type, so the cast on the next line can only give null
        // when the check fails.
        val next = stack[index - 1].takeIf(::isDotsPageActive)
        return next as? NordaDorPageActivity
    }

    /** 构建启动一个全新薯宝对话的 Bundle */
    fun buildBundle(
        params: DotsAioEntityQuestionParams,
        queryText: String,
        inputType: DotsMessageInputType,
        asrSessionId: String,
    ): Bundle {
        val patchProxy = PatchProxy.proxy4Para(
            params, queryText, inputType, asrSessionId, this,
            DotsAioEntityQuestionDispatcher::class.java, 83144)
        if (patchProxy.isSupported) return patchProxy.result as Bundle
        // The same entrance source string goes into both the search params and the Bundle's source
        // key.
        val entranceSource = DotsEntranceSource.AIO_ENTITY_PAGE.strValue
        val searchParams = DotsSearchParamsBean(
            source = entranceSource,
            keyword = queryText,
            asrSessionId = asrSessionId,
            questionMessageInputType = inputType.value,
        )
        val attachContent = DotsAttachContent(
            type = DianDianShareMessageType.SEARCH,
            data = searchParams,
            // 没有实体 id 时实体类型传空串
            anchorType = if (params.anchorId.isEmpty()) "" else params.anchorType,
            anchorId = params.anchorId,
            extra = DotsAttachContentExtra(
                query = params.query,
                answerId = params.answerId,
                resultVersion = params.resultVersion,
                source = params.source,
            ),
        )
        // These keys and values make up the Bundle that dispatch passes to
        // startNordaDorPageActivity in the third case.
        return Bundle().apply {
            putString("source", entranceSource)
            putParcelable("attachContent", attachContent)
            putString("dots_aio_last_reply_to", params.lastReplyTo)
        }
    }

    /** 向已有的薯宝页发送实体问题（文本 + 实体信息） */
    fun sendToDotsPage(
        activity: NordaDorPageActivity,
        params: DotsAioEntityQuestionParams,
        queryText: String,
        inputType: DotsMessageInputType,
        asrSessionId: String,
        callback: (Boolean) -> Unit,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(activity, params, queryText, inputType, asrSessionId, callback),
                this, DotsAioEntityQuestionDispatcher::class.java, 83143)) {
            return
        }
        val entityType = params.anchorType
        val entityId = params.anchorId
        // 空串字段按 null 传递
        val extra = DotsAnchorRequestExtra(
            query = params.query.ifEmpty { null },
            answerId = params.answerId.ifEmpty { null },
            resultVersion = params.resultVersion.ifEmpty { null },
            source = params.source.ifEmpty { null },
        )
        // Unlike buildBundle, anchorType is passed as it is even when anchorId is empty, and
        // callback is handed to the page, which decides the reported result.
        activity.sendEntityQuestion(
            text = queryText,
            inputType = inputType,
            anchorType = entityType,
            anchorId = entityId,
            anchorExtra = extra,
            lastReplyTo = params.lastReplyTo,
            asrSessionId = asrSessionId,
            onResult = callback,
        )
    }

    /**
     * 入口：执行实际分发，结果通过 [onResult] 回调。
     * [activity] 为触发发问的 Activity，只有场景 2 下它会被结束。
     */
    fun dispatch(
        activity: Activity?,
        params: DotsAioEntityQuestionParams,
        text: String,
        inputType: DotsMessageInputType,
        asrSessionId: String,
        onResult: (Boolean) -> Unit = {},
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(activity, params, text, inputType, asrSessionId, onResult), this,
                DotsAioEntityQuestionDispatcher::class.java, 83139)) {
            return
        }
        // 场景 1：当前 Activity 就是仍在展示的薯宝页
        if (isDotsPageActive(activity)) {
            log.d("DotsAioEntityQuestion", "dispatch to existing dots page")
            // The panel on top of the page is closed before sending, but the page itself stays
            // open; the cast on the next line holds because isDotsPageActive already checked the
            // type.
            dismissRnPanel(activity)
            sendToDotsPage(activity as NordaDorPageActivity, params, text, inputType, asrSessionId, onResult)
            return
        }
        // 场景 2：栈中下一层是薯宝页，先 finish 当前 Activity 再发给它
        val below = findDotsPageBelow(activity)
        if (below != null) {
            log.d("DotsAioEntityQuestion", "dispatch to dots page below host, finish host first")
            // activity cannot be null here, because findDotsPageBelow returns null for null;
            // finishing it before the send leaves the page below on top.
            activity?.finish()
            sendToDotsPage(below, params, text, inputType, asrSessionId, onResult)
            return
        }
        // 场景 3：其他场景 → 启动一个新的薯宝对话
        val context = activity ?: XYUtilsCenter.getApp()
        // The context is the activity, or the app when the activity is null; if both are null,
        // nothing opens and the callback gets false.
        if (context == null) {
            log.w("DotsAioEntityQuestion", "dispatch aborted: no context to open dots page")
            onResult(false)
            return
        }
        log.d("DotsAioEntityQuestion", "dispatch by starting a new dots conversation")
        MainService.startNordaDorPageActivity(context, buildBundle(params, text, inputType, asrSessionId))
        // true is reported right after the start call, not after the new page has sent the
        // question.
        onResult(true)
    }
}
