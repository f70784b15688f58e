/*
 * A FrameLayout that inflates a render container and a skeleton view, then on bind picks one
 * outcome: a fallback view with icon and text, a plain-text card with a retry button, a
 * version-not-supported fallback, or delegation to the injected render engine. bind saves every
 * argument in fields so retryRender can replay the same call later. The engine's onStart,
 * onSuccess and onFailure callbacks drive the skeleton and the switch to the plain-text card. Any
 * direct child other than renderContainer and skeletonView is treated as disposable and removed
 * before each new branch is shown.
 */
package com.qualenex.lib_dynamic_card.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.qualenex.lib_dynamic_card.R
import com.qualenex.lib_dynamic_card.engine.IRenderEngineAdapter
import com.qualenex.lib_dynamic_card.spec.BizContext
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.FallbackSpec
import com.lorvodex.xhs.log.XHSLog

/**
 * 统一卡片渲染控件（薄壳）
 */
class DynamicCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ─── 内部状态 ────────────────────────────────────────────────────────

    private var typeData: CardTypeData? = null
    /**
     * Handed to the engine as its msgId argument, and kept only so retryRender can pass it again.
     */
    private var renderData: String? = null
    private var fallback: FallbackSpec? = null
    private var lifecycle: Lifecycle? = null
    private var bizContext: BizContext? = null
    private var positionContext: CardPositionContext? = null
    /**
     * An empty value makes bind skip the minimum-version check entirely.
     */
    private var appVersionName: String = ""

    /**
     * Must be assigned before bind; while it is null, bind shows the plain-text card instead of
     * rendering.
     */
    var renderEngine: IRenderEngineAdapter? = null

    // ─── 子视图引用 ──────────────────────────────────────────────────────

    private val renderContainer: ViewGroup
    private val skeletonView: View

    /**
     * These two references are the only children clearRenderedChildren keeps, compared by
     * identity, so they must be set before any bind call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_card, this, true)
        renderContainer = findViewById(R.id.fl_render_container)
        skeletonView = findViewById(R.id.view_skeleton)
    }

    // ─── 公开 API ────────────────────────────────────────────────────────

    /**
     * 绑定卡片数据并触发渲染
     *
     * @param typeData 渲染资源类型
     * @param renderData 渲染数据（交给渲染引擎）
     * @param fallback 降级兜底
     * @param lifecycle 生命周期
     * @param bizContext 业务上下文
     * @param positionContext 位置上下文
     * @param appVersionName App 版本号，用于模板版本降级判定
     */
    fun bind(
        typeData: CardTypeData,
        renderData: String?,
        fallback: FallbackSpec?,
        lifecycle: Lifecycle,
        bizContext: BizContext? = null,
        positionContext: CardPositionContext? = null,
        appVersionName: String = ""
    ) {
        XHSLog.infoAppLog("dian-DynamicCardView", "bind: typeData=${typeData::class.simpleName}, fallback=${fallback?.text}")

        // State is stored before any branch returns, so a retry from the plain-text card replays
        // the same arguments whichever branch produced it.
        this.typeData = typeData
        this.renderData = renderData
        this.fallback = fallback
        this.lifecycle = lifecycle
        this.bizContext = bizContext
        this.positionContext = positionContext
        this.appVersionName = appVersionName

        // 无法处理或解析失败：若有 fallback 则显示 fallback，否则显示 PlainTextCard 兜底
        if (typeData is CardTypeData.Unknown) {
            // An Unknown type never reaches the engine, even when one is injected.
            if (fallback != null) {
                XHSLog.infoAppLog("dian-DynamicCardView", "bind: Unknown + 有 fallback，显示 Fallback（icon + 文本）")
                showFallback(fallback)
            } else {
                XHSLog.infoAppLog("dian-DynamicCardView", "bind: Unknown + 无 fallback，显示 PlainTextCard 兜底")
                showPlainTextCard()
            }
            return
        }

        // 模板要求的最低版本高于当前版本：显示「版本不兼容」占位
        if (typeData is CardTypeData.Dsl) {
            val minRequired = typeData.templateInfo.androidMinVersionCode
            // The check runs only when both strings are non-blank. For example, current "1.2"
            // against a minimum of "1.10" compares 2 with 10, which gives -8, so the
            // version-not-supported text is shown.
            if (!minRequired.isNullOrBlank() && appVersionName.isNotBlank()) {
                val isSmaller = compareVersion(appVersionName, minRequired) < 0
                if (isSmaller) {
                    XHSLog.infoAppLog(
                        "dian-DynamicCardView",
                        "bind: 版本不兼容，minRequired=$minRequired current=$appVersionName"
                    )
                    val text = context.getString(R.string.str_dynamic_card_version_not_supported)
                    showFallback(FallbackSpec(null, text))
                    // Returning here keeps the engine from rendering a template this version
                    // cannot support.
                    return
                }
            }
        }

        // A local copy lets the null check smart-cast the mutable property.
        val engine = renderEngine
        if (engine == null) {
            XHSLog.warnAppLog("dian-DynamicCardView", "bind: renderEngine 未注入，typeData=${typeData::class.simpleName}，降级 PlainTextCard")
            showPlainTextCard()
            return
        }

        // The engine draws into renderContainer only; the fallback and plain-text views are
        // siblings of it in this FrameLayout.
        engine.renderCard(
            container = renderContainer,
            cardTypeData = typeData,
            msgId = renderData,
            lifecycle = lifecycle,
            bizContext = bizContext,
            positionContext = positionContext,
            onStart = {
                // 渲染开始：确保上一轮内容已清理，收起 Fallback / PlainText，展示容器和 Loading
                clearRenderedChildren()
                renderContainer.visibility = View.VISIBLE
                showLoading()
            },
            onSuccess = {
                // 渲染成功：收起 loading
                hideLoading()
            },
            onFailure = {
                showPlainTextCard()
            }
        )
    }

    /**
     * 簡洁版本比较（只支持数字点分）
     * @return  <0 current < min；=0 相等；>0 current > min
     */
    private fun compareVersion(current: String, min: String): Int {
        // Non-numeric segments count as 0, so "2.0-beta" becomes [2, 0].
        val cur = current.split(".").map { p -> p.toIntOrNull() ?: 0 }
        val m = min.split(".").map { p -> p.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "1.2" and "1.2.0" compare equal. The result is
        // the difference of the first unequal segment: "3.4.1" against "3.10" gives 4 - 10 = -6.
        val max = maxOf(cur.size, m.size)
        for (i in 0 until max) {
            val a = cur.getOrElse(i) { 0 }
            val b = m.getOrElse(i) { 0 }
            if (a != b) return a - b
        }
        return 0
    }

    /** 收起 loading */
    /**
     * Drops the rendered views and the saved lifecycle, so a later retry can't replay this bind.
     */
    fun release() {
        clearRenderedChildren()
        lifecycle = null
    }

    /**
     * Hides only the skeleton; renderContainer visibility is left as it is.
     */
    fun dismissLoading() = hideLoading()

    // ─── 私有方法 ────────────────────────────────────────────────────────

    /** 仅隐藏 loading（骨架屏），不影响 renderContainer 可见性 */
    private fun hideLoading() {
        XHSLog.infoAppLog("dian-DynamicCardView", "hideLoading")
        skeletonView.visibility = View.GONE
    }

    /** 显示 loading：展示骨架屏 View.VISIBLE */
    private fun showLoading() {
        XHSLog.infoAppLog("dian-DynamicCardView", "showLoading")
        skeletonView.visibility = View.VISIBLE
    }

    /**
     * 显示 PlainTextCard：简单文本 + 重试（加载/渲染失败、engine 未注入等）
     * 子视图：view_dynamic_card_plain_text，含 tv_retry。
     */
    private fun showPlainTextCard() {
        clearRenderedChildren()
        hideLoading()
        // The container is hidden so that partial engine output does not show under the plain
        // text. The engine's onStart makes it visible again on the next render.
        renderContainer.visibility = View.GONE

        // The view is inflated without attaching and then added, so it is the last child and draws
        // above the container and the skeleton.
        val plainTextView = LayoutInflater.from(context).inflate(
            R.layout.view_dynamic_card_plain_text, this, false
        )
        // The safe call means the retry listener is attached only when the layout has a tv_retry
        // view.
        plainTextView.findViewById<View>(R.id.tv_retry)?.setOnClickListener {
            XHSLog.infoAppLog("dian-DynamicCardView", "showPlainTextCard: 用户点击重试")
            retryRender()
        }
        addView(plainTextView)
    }

    /**
     * 显示 fallback：图标 + 文本。
     * ImageView id=iv_fallback_icon，TextView id=tv_fallback_text；无 iconUrl 时隐藏图标。
     */
    private fun showFallback(spec: FallbackSpec) {
        clearRenderedChildren()
        hideLoading()
        renderContainer.visibility = View.GONE

        val fallbackView = LayoutInflater.from(context).inflate(
            R.layout.view_dynamic_card_fallback, this, false
        )
        val ivIcon = fallbackView.findViewById<ImageView>(R.id.iv_fallback_icon)
        val tvText = fallbackView.findViewById<TextView>(R.id.tv_fallback_text)
        tvText.text = spec.text
        // A null or blank URL hides the icon, leaving only the text.
        if (spec.iconUrl.isNullOrBlank()) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            // The image load is bound to this view's context through Glide.
            Glide.with(context).load(spec.iconUrl).into(ivIcon)
        }
        addView(fallbackView)
    }

    /**
     * 重试渲染：prepareCard → reset → bind 再次走渲染逻辑。
     * 用于用户点击 PlainTextCard 重试。
     */
    private fun retryRender() {
        // A retry does nothing if bind never ran or release has cleared the lifecycle.
        val currentTypeData = typeData ?: return
        val currentLifecycle = lifecycle ?: return
        val engine = renderEngine
        if (engine == null) {
            // With no engine, bind goes back to the plain-text card, so the retry just rebuilds
            // the same view.
            bind(currentTypeData, renderData, fallback, currentLifecycle, bizContext, positionContext, appVersionName)
            return
        }
        // The card is prepared first, then the engine is reset before bind runs again. If
        // preparation fails, the current fallback UI is left unchanged.
        engine.prepareCard(
            cardTypeData = currentTypeData,
            onSuccess = {
                engine.reset()
                bind(currentTypeData, renderData, fallback, currentLifecycle, bizContext, positionContext, appVersionName)
            },
            onFailure = { XHSLog.warnAppLog("dian-DynamicCardView", "retryRender: 下载失败，保持兜底 UI 不变") }
        )
    }

    /**
     * 清除所有渲染子视图，保留 renderContainer 与 skeletonView。
     * 在切换渲染分支前调用，确保无残留视图叠加。
     */
    private fun clearRenderedChildren() {
        // Iterating backwards keeps the indices of children not yet visited stable while others
        // are removed.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child !== renderContainer && child !== skeletonView) {
                removeViewAt(i)
            }
        }
    }

    companion object
}
