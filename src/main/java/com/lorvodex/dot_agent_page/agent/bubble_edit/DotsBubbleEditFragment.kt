/*
 * Shows a full-screen overlay for editing a message bubble, driven by the companion's enter and
 * exit functions. enterBubbleEdit stores the message in a static slot and swaps in a fresh
 * fragment under TAG. On API 31+ it also blurs the activity's contentArea. onViewCreated hands
 * that message to the page once and clears the slot. A bubble click sends ExitBubbleEditAction
 * through actionDispatcher, and exitBubbleEdit removes the fragment, drops the blur and resets the
 * flag that isEditModeActive reads.
 */
package com.lorvodex.dot_agent_page.agent.bubble_edit

import android.app.Activity
import android.content.res.Resources
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentManager
import com.qualenex.diandian.R
import com.lorvodex.dot_agent_page.NordaDorBaseFragment
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.robust.PatchProxy

/**
 * 气泡编辑态全屏 Fragment
 *
 * 根视图铺半透明遮罩色；API 31+ 时由 [enterBubbleEdit] 给 contentArea 设置模糊。
 * 入参通过静态变量由 [enterBubbleEdit] 注入（无需 Bundle），在 onViewCreated 中一次性消费。
 */
class DotsBubbleEditFragment : NordaDorBaseFragment<DotsBubbleEditPage>() {

    /**
     * On API 31+ the content behind is blurred, so a translucent overlay colour is used; below 31
     * no blur is applied and a solid theme background covers it instead. It returns without change
     * when the fragment has no context.
     */
    private fun updateBackground() {
        if (PatchProxy.proxyVoid0Para(this, DotsBubbleEditFragment::class.java, 81813)) return
        val ctx = context ?: return
        val colorRes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            R.color.dots_agent_page_edit_overlay_color
        } else {
            com.lorvodex.dots.R.color.reds_SecondaryBackground // API < 31 用实色兜底
        }
        val color = DotsThemeUtils.getColorForTheme(ctx, colorRes)
        view?.setBackgroundColor(color)
    }

    /**
     * requireContext throws if the fragment is not attached, so the page can only be built while
     * attached.
     */
    override fun onCreatePage(): DotsBubbleEditPage {
        val result = PatchProxy.proxy0Para(this, DotsBubbleEditFragment::class.java, 81810)
        if (result.isSupported) return result.result as DotsBubbleEditPage
        return DotsBubbleEditPage(requireContext())
    }

    override fun onDestroyView() {
        if (PatchProxy.proxyVoid0Para(this, DotsBubbleEditFragment::class.java, 81812)) return
        super.onDestroyView()
        Log.d(TAG, "Fragment.onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(view, savedInstanceState, this, DotsBubbleEditFragment::class.java, 81811)) return
        super.onViewCreated(view, savedInstanceState)
        Log.d(
            TAG,
            "Fragment.onViewCreated: view.attached=${view.isAttachedToWindow}, " +
                "wh=${view.width}x${view.height}, parent=${view.parent}, pendingMsg=${pendingMessage?.id}"
        )

        // Runs after super so the view exists and can take the colour.
        updateBackground()

        // 首次注入消息源（与静态变量约定）
        pendingMessage?.let { page.setMessages(it) }
        // 一次性消费：消息源注入后立即 null 掉静态槽位，避免后续 enter 复用到陈旧入参
        pendingMessage = null

        page.onBubbleClick = {
            // 点击根视图时经 actionDispatcher 派发退出编辑态动作
            Log.d(TAG, "onRootClick fired -> sendAction ExitBubbleEditAction")
            actionDispatcher?.sendAction(DotsPageActivityAction.ExitBubbleEditAction())
        }
    }

    companion object {
        const val TAG = "Dian-DotsBubbleEditFragment"
        /**
         * Holds 10dp already converted to pixels with the system display metrics at class load,
         * e.g. 30f on a 3.0-density screen. RenderEffect blur radii are in pixels.
         */
        private val BLUR_RADIUS_DP: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        )
        /**
         * Single slot written by enterBubbleEdit and read then cleared in onViewCreated. If enter
         * runs twice before the view is created, only the later message reaches the page.
         */
        @Volatile private var pendingMessage: DotsInputMessage? = null
        /**
         * Set true only when enterBubbleEdit actually blurred contentArea on API 31+. Below 31, or
         * without contentArea, it stays false even though the fragment is shown.
         */
        private var editModeActive = false

        fun isEditModeActive(): Boolean {
            val result = PatchProxy.proxy0Para(this, DotsBubbleEditFragment.Companion::class.java, 81819)
            if (result.isSupported) return result.result as Boolean
            return editModeActive
        }

        /**
         * 进入编辑态。在入口 Activity 内调用：
         * 1. 注入 message 数据源到静态变量
         * 2. add(DotsBubbleEditFragment, containerId)，已存在的同 tag Fragment 先移除
         * 3. contentArea 模糊背景：API 31+ 用 RenderEffect.blur，< 31 跳过
         */
        fun enterBubbleEdit(
            activity: Activity,
            manager: FragmentManager,
            containerId: Int,
            message: DotsInputMessage
        ) {
            if (PatchProxy.proxyVoid4Para(
                    activity,
                    manager,
                    containerId,
                    message,
                    this,
                    DotsBubbleEditFragment.Companion::class.java,
                    81814
                )
            ) return
            // Looked up before the transaction so the old instance is removed in the same commit
            // as the new add, leaving one fragment under TAG.
            val existing = manager.findFragmentByTag(TAG)
            Log.d(
                TAG,
                "enter: msgId=${message.id}, existing=${existing != null}, containerId=$containerId"
            )
            // Must be stored before the commit, because the new fragment reads it in onViewCreated
            // after the transaction executes.
            pendingMessage = message

            val tx = manager.beginTransaction()
            if (existing != null) {
                tx.remove(existing)
            }
            tx.add(containerId, DotsBubbleEditFragment(), TAG)
            // The commit runs asynchronously and does not throw after state is saved, so the add
            // may be lost if the activity is restored.
            tx.commitAllowingStateLoss()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Returns before setting editModeActive when the activity has no contentArea.
                val contentArea = activity.findViewById<View?>(R.id.contentArea) ?: return
                // API 31+：用 RenderEffect.blur 作模糊
                val blur = RenderEffect.createBlurEffect(
                    BLUR_RADIUS_DP, BLUR_RADIUS_DP, Shader.TileMode.CLAMP
                )
                contentArea.setRenderEffect(blur)
                editModeActive = true
            }
        }

        /**
         * 退出编辑态：移除 Fragment 并解除 contentArea 模糊。
         */
        fun exitBubbleEdit(manager: FragmentManager) {
            if (PatchProxy.proxyVoid1Para(manager, this, DotsBubbleEditFragment.Companion::class.java, 81817)) return
            val existing = manager.findFragmentByTag(TAG)
            // The Throwable is logged only to record the caller's stack trace.
            Log.d(TAG, "exit: existing=${existing != null}", Throwable("exit-callstack"))
            if (existing != null) {
                // The blur is cleared through the removed fragment's activity, so it is only
                // undone when a fragment was found. The flag below is reset in every case.
                manager.beginTransaction().remove(existing).commitAllowingStateLoss()

                // contentArea 解除模糊
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    existing.activity?.findViewById<View?>(R.id.contentArea)?.setRenderEffect(null)
                }
            }
            editModeActive = false
        }
    }
}
