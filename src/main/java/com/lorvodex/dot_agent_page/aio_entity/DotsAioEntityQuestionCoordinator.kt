/*
 * Keeps at most one question session at a time, linked to the floating activity by a numeric
 * token. start replaces any earlier session and finishes a leftover floating page. It then
 * switches the host's soft input to adjust-nothing and launches the activity. sendQuery and
 * finishSession both go through takeSession, which hands the session out once, restores the host's
 * saved mode and forgets the host.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import com.qualenex.diandian.nordador.util.log
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * 实体页问题态浮层的进程内协调器：同一时刻仅保留一个会话，负责 token 关联、
 * 结果回传，以及宿主 Activity 软键盘模式的保存与恢复。
 */
internal object DotsAioEntityQuestionCoordinator {

    private const val TAG = "DotsAioEntityQuestion"
    private const val EXTRA_TOKEN = "aio_entity_question_token"

    /**
     * incrementAndGet makes the first token 1, so the default 0 never names a session.
     */
    private val tokenCounter = AtomicLong(0L)

    @Volatile
    private var hostActivity: WeakReference<Activity>? = null

    /**
     * 问题态 Activity 的弱引用，销毁时清除，再次发起时用于结束残留页。
     */
    @Volatile
    private var floatingActivity: WeakReference<Activity>? = null

    @Volatile
    private var currentSession: DotsAioEntityQuestionSession? = null

    /**
     * 宿主 Activity 原来的软键盘模式，会话结束时恢复。
     */
    @Volatile
    private var savedSoftInputMode: Int? = null

    /**
     * 结束 token 对应的会话，并以 [reason] 通知发起端。
     */
    fun finishSession(token: Long, reason: String) {
        // Unknown or already-taken tokens yield null, so a second call for the same token does
        // nothing.
        takeSession(token)?.abort(reason)
    }

    /** 当前会话的宿主 Activity。 */
    fun getHostActivity(): Activity? = hostActivity?.get()

    /** 返回 token 匹配的当前会话，不消费。 */
    fun peekSession(token: Long): DotsAioEntityQuestionSession? =
        currentSession?.takeIf { it.sessionId == token }

    fun registerFloatingActivity(activity: Activity) {
        floatingActivity = WeakReference(activity)
    }

    /**
     * 结束 token 对应的会话，并回传提问内容。
     */
    fun sendQuery(token: Long, query: String) {
        takeSession(token)?.submit(query)
    }

    /** 问题态页面销毁时清理弱引用。 */
    fun clearFloatingActivity(activity: Activity) {
        if (floatingActivity?.get() === activity) {
            floatingActivity = null
        }
    }

    /**
     * 发起新会话：替换旧会话、结束残留的问题态页，并启动新的问题态页。
     */
    fun start(
        host: Activity,
        params: DotsAioEntityQuestionParams,
        callback: IDotsAioEntityQuestionCallback?,
    ) {
        // The old session is aborted but not taken, so its host and saved mode are still there for
        // restoreSoftInputMode below.
        currentSession?.abort("replaced")
        finishStaleFloatingActivity()
        // Restoring before saving means the mode saved next is the host's own, not the
        // ADJUST_NOTHING set for the replaced session.
        restoreSoftInputMode()

        val session = DotsAioEntityQuestionSession(
            sessionId = tokenCounter.incrementAndGet(),
            params = params,
            callback = callback,
        )
        currentSession = session
        hostActivity = WeakReference(host)
        savedSoftInputMode = host.window.attributes.softInputMode
        host.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
        )
        log.d(TAG, "start session token=${session.sessionId}, anchorId=${params.anchorId}")
        host.startActivity(
            Intent(host, DotsAioEntityQuestionActivity::class.java)
                .putExtra(EXTRA_TOKEN, session.sessionId),
        )
        // 不播放转场动画
        host.overridePendingTransition(0, 0)
    }

    /** 再次发起时结束上一轮残留的问题态页。 */
    private fun finishStaleFloatingActivity() {
        val stale = floatingActivity?.get()
        floatingActivity = null
        // The stale page's onDestroy runs later and calls finishSession with its old token, which
        // by then no longer matches.
        if (stale != null && !stale.isFinishing && !stale.isDestroyed) {
            log.d(TAG, "finish stale floating activity on re-entry")
            stale.finish()
        }
    }

    private fun restoreSoftInputMode() {
        val previous = hostActivity?.get()
        val mode = savedSoftInputMode
        savedSoftInputMode = null
        // Nothing is restored if the host was collected or no mode was saved; the saved value is
        // cleared either way.
        if (previous != null && mode != null) {
            previous.window.setSoftInputMode(mode)
        }
    }

    private fun takeSession(token: Long): DotsAioEntityQuestionSession? {
        // Clearing the session and the host here makes each token usable once: later calls with
        // the same token return null.
        val session = currentSession?.takeIf { it.sessionId == token } ?: return null
        currentSession = null
        restoreSoftInputMode()
        hostActivity = null
        return session
    }
}
