/*
 * Shows a vertical strip for one experience pack, driven entirely by renderState: a header with
 * name, icon and close button, an image host slot, and a horizontal SUG chip list. Each call
 * stores the state in currentState and then takes one of two paths: Idle hides everything, and
 * Active renders the header, the image host and the SUG list in that order. The three force flags
 * are read during that rendering. Their setters re-run only the affected section while Active, and
 * otherwise the value waits for the next renderState. Chip and close clicks go out through
 * onSugClick and onPackClose, and impressions are reported only when the container or the SUG host
 * goes from hidden to visible.
 */
package com.qualenex.diandian.skill.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.ViewSkillModeContainerBinding
import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.skill.model.SkillMode
import com.qualenex.diandian.skill.model.SkillModeState
import com.qualenex.diandian.skill.model.SkillSug
import com.lorvodex.xhs.log.XHSLog

/**
 * 模式条 UI 容器。自维护状态（[SkillModeState.Active] / [SkillModeState.Idle]），外部仅需调
 * [renderState] 与订阅 [onSugClick] / [onPackClose]。
 *
 * 结构：
 * - 列方向：包名头部（包名 + 关闭）→ 图片宿主槽位 → [RecyclerView]（SUG）
 * - 图片槽位的源 RecyclerView 通过 [getImageRecyclerView] 暴露给宿主。
 * - 复用 multitype 接入 [SkillSug]，由 [SkillSugChipBinder] 渲染。
 */
class SkillModeContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "dian-SkillModeContainer"
    }

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout
     * and the binding fields are usable from construction on.
     */
    private val binding = ViewSkillModeContainerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * A single adapter is reused across states; its items list also records what the SUG row
     * currently shows, which renderSugList compares against.
     */
    private val adapter = MultiTypeAdapter()

    /** 当前渲染状态。外部通过 [renderState] 切换；自身只负责展示。 */
    var currentState: SkillModeState = SkillModeState.Idle
        private set

    /** 会话 type 上下文，SUG 展示埋点上报时携带。 */
    var sessionType: String = ""

    /** 外部 SUG 点击回调。容器只记录日志并把点击的 SUG 上交业务层。 */
    var onSugClick: ((SkillSug) -> Unit)? = null

    /** 外部关闭按钮回调。容器不会自动收起 [currentState]，由业务层在响应后通过 [renderState] 切。 */
    var onPackClose: ((ExperiencePack) -> Unit)? = null

    /**
     * 强制不渲染包名头部（关闭按钮一并隐藏）。
     *
     * 为 `true` 时即使 state=Active 也隐藏整个 header 区块。默认 false。
     */
    var forceHideHeader: Boolean = false
        set(value) {
            // Equal values return early so repeated sets don't re-render; while Idle the value is
            // only stored and takes effect on the next renderState(Active).
            if (field == value) return
            field = value
            // 已 Active 状态下立刻把 header 行的 visibility 调整到位
            if (currentState is SkillModeState.Active) {
                renderPackHeader((currentState as SkillModeState.Active).mode.pack)
            }
        }

    /**
     * 强制关闭 SUG 渲染（保留 state=Active）。
     * 取值变化时，若当前为 Active，立即走 [renderSugList] 重新渲染当前 mode 的 SUG。
     */
    var forceHideSug: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            (currentState as? SkillModeState.Active)?.let { renderSugList(it.mode) }
        }

    /**
     * 强制覆盖图片宿主的显隐判定。
     *
     * 默认 null = 走 [renderImageHost] 内置逻辑（attachedImages 非空才 VISIBLE）。
     * 显式 true / false 强制覆盖。
     */
    var forceShowImageHost: Boolean? = null
        set(value) {
            // Setting null restores the attachedImages rule; for example, false hides the host
            // even when three images are attached.
            if (field == value) return
            field = value
            (currentState as? SkillModeState.Active)?.let { renderImageHost(it.mode) }
        }

    /**
     * The chip list and the close listener are wired once here; both read onSugClick and
     * currentState at click time, so callbacks can be assigned later.
     */
    init {
        orientation = VERTICAL
        setupSugList()
        bindCloseListener()
        // 初始默认 Idle，不必预显示
        visibility = GONE
    }

    /**
     * 切换到给定 [SkillModeState]。
     *
     * 对 [SkillModeState.Active]：
     * 1. 容器显示；
     * 2. 渲染包名头部（[forceHideHeader] 为 true 时隐藏）；
     * 3. 图片宿主：[forceShowImageHost] 优先；默认 fallback = mode.attachedImages 非空；
     * 4. SUG 段渲染 [SkillMode.sugList]，空列表则隐藏 SUG 区；
     * 5. 容器从隐藏变为显示时上报包曝光 + 关闭按钮曝光。
     *
     * 对 [SkillModeState.Idle]：整体隐藏（GONE）+ 清空 SUG list + 隐藏图片宿主与 SUG 区。
     */
    fun renderState(state: SkillModeState) {
        // The state is stored before rendering, so the close listener and the force setters see
        // the new mode even when a render step returns early.
        currentState = state
        when (state) {
            SkillModeState.Idle -> renderIdle()
            is SkillModeState.Active -> renderActive(state.mode)
        }
    }

    /** 暴露图片预览区的源 RecyclerView。 */
    fun getImageRecyclerView(): RecyclerView = binding.images

    /**
     * 解析当前 UI 模式下的包图标 URL：暗色模式优先用 [ExperiencePack.darkIconUrl]，
     * 为空时回落普通图标。
     */
    private fun resolveIconUrl(pack: ExperiencePack): String {
        // Only the night bits of uiMode are compared; for example, UI_MODE_NIGHT_YES with an empty
        // darkIconUrl falls back to normalIconUrl, and in light mode darkIconUrl is never used.
        val isUiDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        return if (isUiDark) pack.darkIconUrl.ifEmpty { pack.normalIconUrl } else pack.normalIconUrl
    }

    /** 渲染包图标：优先 URL，其次本地资源，都没有则隐藏。 */
    private fun bindHeaderIcon(pack: ExperiencePack) {
        val iconView = binding.header.icon
        val iconUrl = resolveIconUrl(pack)
        when {
            iconUrl.isNotEmpty() -> {
                Glide.with(iconView).load(iconUrl).into(iconView)
                iconView.visibility = VISIBLE
            }
            pack.iconRes != 0 -> {
                // Clearing cancels any pending Glide load on this view, so a URL request from a
                // previous pack cannot overwrite the local resource when it completes.
                Glide.with(iconView).clear(iconView)
                iconView.setImageResource(pack.iconRes)
                iconView.visibility = VISIBLE
            }
            else -> iconView.visibility = GONE
        }
    }

    // ──────────────────── 内部渲染 ────────────────────

    private fun renderIdle() {
        XHSLog.infoAppLog(TAG, "renderIdle: hide container")
        visibility = GONE
        // Clearing only when non-empty avoids a needless full refresh, and an empty adapter makes
        // the next Active render treat its sugList as new and scroll to the start.
        if (adapter.items.isNotEmpty()) {
            adapter.items = emptyList()
            adapter.notifyDataSetChanged()
        }
        binding.imageHost.visibility = GONE
        binding.sugHost.visibility = GONE
    }

    private fun renderActive(mode: SkillMode) {
        // 容器已可见时不再重复上报曝光
        val wasVisible = visibility == VISIBLE
        visibility = VISIBLE
        // 包名头部：标题 + 关闭按钮
        renderPackHeader(mode.pack)
        // 图片宿主显隐（宿主 forceShowImageHost > attachedImages 非空）
        renderImageHost(mode)
        // SUG 区
        renderSugList(mode)
        // 包展示 + 关闭按钮曝光（仅从 hidden→visible 时上报一次）
        if (!wasVisible) {
            UBATrackerUtils.externalEntryExperienceImpression(mode.pack.id, mode.pack.name)
            UBATrackerUtils.expPackCloseImpression(mode.pack.id, mode.pack.name)
        }
    }

    private fun renderImageHost(mode: SkillMode) {
        // An explicit flag wins; otherwise one attached image gives VISIBLE and an empty list
        // gives GONE.
        val visible = forceShowImageHost ?: mode.attachedImages.isNotEmpty()
        binding.imageHost.visibility = if (visible) VISIBLE else GONE
    }

    /** 把当前包头部渲染到 header 项里：标题一行 + 图标，并支持`forceHideHeader` */
    private fun renderPackHeader(pack: ExperiencePack) {
        // 强制隐藏时连同关闭按钮整个 header 区块隐藏
        if (forceHideHeader) {
            binding.header.root.visibility = GONE
            return
        }
        binding.header.root.visibility = VISIBLE
        binding.header.name.text = pack.name
        bindHeaderIcon(pack)
    }

    private fun renderSugList(mode: SkillMode) {
        val sugView = binding.sug
        val host = binding.sugHost
        // Hiding leaves the adapter items untouched, so showing the same list again skips the
        // refresh below.
        if (forceHideSug || mode.sugList.isEmpty()) {
            host.visibility = GONE
            return
        }
        // Captured before forcing VISIBLE so the report below fires only when the host appears,
        // for example after forceHideSug returns to false or an empty list is replaced by a
        // non-empty one.
        val wasVisible = host.visibility == VISIBLE
        host.visibility = VISIBLE
        // Kotlin list inequality compares contents, so an equal list in a new instance keeps the
        // current scroll position, while a different list refreshes and jumps back to the first
        // chip.
        if (adapter.items != mode.sugList) {
            adapter.items = mode.sugList
            adapter.notifyDataSetChanged()
            sugView.scrollToPosition(0)
        }
        // 气泡渲染从 hidden→visible 上报一次
        if (!wasVisible) {
            // With three SUGs the first argument is "3" and the second is built from their content
            // strings; sessionType must be set before this point for it to be included.
            UBATrackerUtils.receiveSugInfo(
                mode.sugList.size.toString(),
                UBATrackerUtils.buildSugReportJson(mode.sugList.map { it.content }),
                sessionType,
                mode.pack.id,
                mode.pack.name,
                "sug",
            )
        }
    }

    private fun setupSugList() {
        adapter.register(SkillSugChipBinder { sug ->
            XHSLog.infoAppLog(TAG, "sug clicked: ${sug.content}")
            onSugClick?.invoke(sug)
        })
        // Horizontal, non-reversed layout, so the chips sit left to right in one row.
        binding.sug.layoutManager =
            LinearLayoutManager(binding.sug.context, LinearLayoutManager.HORIZONTAL, false)
        binding.sug.adapter = adapter
        // 关掉默认动画
        binding.sug.itemAnimator = null
    }

    private fun bindCloseListener() {
        binding.header.close.setOnClickListener {
            // The state is read at click time, so taps after renderState(Idle) are ignored and the
            // pack passed on is always the current mode's.
            val s = currentState
            if (s is SkillModeState.Active) {
                XHSLog.infoAppLog(TAG, "pack close clicked: ${s.mode.pack.name}")
                onPackClose?.invoke(s.mode.pack)
            }
        }
    }
}
