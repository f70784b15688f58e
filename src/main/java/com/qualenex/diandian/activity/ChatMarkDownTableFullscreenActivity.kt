/*
 * Shows a chat markdown table full screen. The caller uses start, which turns the header and row
 * cells into JSON extras. onCreate rebuilds the table from those extras, adds a
 * ChatMarkDownTableView to the container and subscribes to menu click events on the shared bus.
 * Type 2 events whose title is Copy or Collect go to a clipboard copy or to a collect request, and
 * the collect request also sends a tracking event. The bus subscription lasts from onCreate until
 * onDestroy disposes it, and finish turns off the exit transition.
 */
package com.qualenex.diandian.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import androidx.activity.viewModels
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityChatTableFullscreenBinding
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMarkdownTableRowData
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.ChatMarkDownTableView
import com.qualenex.diandian.view.CollectToastPopup
import com.qualenex.diandian.viewmodel.CollectViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 表格全屏承载页（无页面间过渡动画）
 */
class ChatMarkDownTableFullscreenActivity : BaseActivity() {

    companion object {
        /**
         * One Gson instance is shared by start and parseTableDataFromIntent, so the extra keys and
         * JSON shapes written here must match what is read back.
         */
        private val gson = Gson()

        /**
         * 启动表格全屏页，表格数据以 JSON 形式放入 Intent。
         */
        fun start(
            context: Context,
            table: ChatMarkdownTableData,
            sessionType: String
        ) {
            val intent = Intent(context, ChatMarkDownTableFullscreenActivity::class.java).apply {
                putExtra("table_header", gson.toJson(table.header))
                // Only the cells of each row are sent, as a list of string lists, so the reading
                // side rebuilds each row from its cells alone.
                putExtra("table_rows", gson.toJson(table.rows.map { it.cells }))
                putExtra("message_id", table.msgId)
                putExtra("generate_id", table.generateId)
                putExtra("trace_id", table.traceId)
                putExtra("chat_id", table.chatId)
                // seq_id is put only when it is non-null, so the reader checks hasExtra to tell a
                // missing id from 0.
                table.seqId?.let { putExtra("seq_id", it) }
                putExtra("session_type", sessionType)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityChatTableFullscreenBinding
    private val collectViewModel: CollectViewModel by viewModels()

    private var tableView: ChatMarkDownTableView? = null
    private var menuDisposable: Disposable? = null

    /** 当前表格数据，用于收藏埋点 */
    private var tableData: ChatMarkdownTableData? = null

    /** 当前表格所属的 chatId，收藏时使用 */
    private var chatId: String = ""

    /**
     * Read lazily from the launching intent and defaults to an empty string when the extra is
     * missing; it is passed to the collect tracking call.
     */
    val sessionType: String by lazy {
        intent.getStringExtra("session_type") ?: ""
    }

    /**
     * 重写触摸事件分发，处理文本选中相关的触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val x = ev.rawX
                    val y = ev.rawY
                    // 存在选中文本时，将按下坐标交给 TextSelectionManager 处理
                    if (TextSelectionManager.hasActiveSelection()) {
                        // The coordinates are copied into locals first because the check is posted
                        // and runs after this call returns. The event is always passed on to
                        // super, whether or not a selection exists.
                        this@ChatMarkDownTableFullscreenActivity.binding.root.post {
                            TextSelectionManager.isPointInAnySelectionArea(x, y)
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 从 Intent 解析表格数据（使用 Gson）
     */
    private fun parseTableDataFromIntent(): ChatMarkdownTableData? {
        // The header, the rows and the message id are required; if any of them is missing this
        // returns null, and setupTableView then closes the page. chatId, generateId and traceId
        // fall back to an empty string.
        val headerJson = intent.getStringExtra("table_header") ?: return null
        val rowsJson = intent.getStringExtra("table_rows") ?: return null
        val messageId = intent.getStringExtra("message_id") ?: return null
        val chatId = intent.getStringExtra("chat_id") ?: ""
        val generateId = intent.getStringExtra("generate_id") ?: ""
        val traceId = intent.getStringExtra("trace_id") ?: ""
        // The 0 default of getIntExtra is never used, because hasExtra is checked first; a missing
        // extra gives null.
        val seqId = if (intent.hasExtra("seq_id")) intent.getIntExtra("seq_id", 0) else null

        val headerType = object : TypeToken<List<String>>() {}.type
        // A TypeToken is needed so Gson keeps the generic element type. For example, header
        // ["A","B"] with rows [["1","2"]] gives one row with cells 1 and 2.
        val header: List<String> = gson.fromJson(headerJson, headerType)
        val rowsType = object : TypeToken<List<List<String>>>() {}.type
        val rowsData: List<List<String>> = gson.fromJson(rowsJson, rowsType)
        val rows = rowsData.map { ChatMarkdownTableRowData(cells = it) }

        // isFullscreen is always true here, no matter how the table was shown before.
        return ChatMarkdownTableData(
            chatId = chatId,
            msgId = messageId,
            generateId = generateId,
            traceId = traceId,
            header = header,
            rows = rows,
            isFullscreen = true,
            seqId = seqId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatTableFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupTableView may call finish and return early, but the menu observer is still
        // registered afterwards; onDestroy disposes it.
        setupClickListeners()
        setupTableView()
        setupMenuObserver()
    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 removes the exit animation, so the page closes without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * 设置菜单事件监听器
     * 监听 type=2 的表格菜单点击事件
     */
    private fun setupMenuObserver() {
        // Events of other types are dropped by the filter, and titles other than Copy and Collect
        // are ignored. Handlers run on the main thread because they show toasts and read views.
        menuDisposable = CommonBus
            .observeEvents(ChatMenuItemClickEvent::class.java)
            .filter { event -> event.type == 2 } // 只处理 type=2 的事件
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event ->
                    when (event.title) {
                        MenuItem.Copy.title -> {
                            // 复制操作
                            copyContent(event.content?.toString())
                        }
                        MenuItem.Collect.title -> {
                            // 收藏操作
                            requestCollect(event.content?.toString() ?: "", listOf(event.msgId))
                        }
                    }
                },
                { error ->
                    XHSLog.errorAppLogWithThrowable("ChatMarkDownTableFullscreenActivity", "Menu event error", error)
                }
            )
    }

    private fun setupTableView() {
        val data = parseTableDataFromIntent()
        if (data == null) {
            finish()
            return
        }
        chatId = data.chatId
        tableData = data

        val view = ChatMarkDownTableView(this).apply {
            // The width wraps the table's own content and the height fills the container.
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
            setFullscreenMode(true)
            setMessageIds(data.msgId, null, data.generateId)
            // System display metrics are used to turn 77dp into pixels; for example, at density
            // 2.0 this gives 154 px of horizontal padding.
            val density = Resources.getSystem().displayMetrics
            val horizontalPaddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                77f,
                density
            ).toInt()
            setHorizontalPadding(horizontalPaddingPx)
            setTableData(data)
        }
        tableView = view
        binding.tableContainer.addView(view)
    }

    /**
     * 点击退出按钮关闭全屏页
     */
    private fun setupClickListeners() {
        binding.exitFullscreenButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理菜单事件监听器，防止内存泄漏
        menuDisposable?.dispose()
    }

    private fun requestCollect(content: String, msgIds: List<String>) {
        XHSLog.infoAppLog("ChatMarkDownTableFullscreenActivity", "requestCollect: content=$content, msgIds=$msgIds")
        // Tracking gets the current table as a one-element list, or an empty list when tableData
        // was never set.
        val tableDataList = tableData?.let { listOf(it) } ?: emptyList()
        UBATrackerUtils.chatBubbleLongPressPanelClick("收藏", ChatUtils.getContentWithTypeList(msgIds, tableDataList), sessionType, msgIds)
        // Only a non-null result shows the collect toast, with the number of message ids; its
        // action routes to the collect list. A null result shows nothing.
        collectViewModel.createCollect(content, msgIds, chatId) { ret ->
            if (ret != null) {
                CollectToastPopup.showToast(this@ChatMarkDownTableFullscreenActivity, msgIds.size) {
                    RouterManager.dispatchRewritten("rebeka://collect_list")
                }
            }
        }
    }

    private fun copyContent(content: String?) {
        // Null or empty content returns at once, so nothing is copied and no toast appears.
        if (content.isNullOrEmpty()) return
        ClipboardUtils.copy(applicationContext, null, content)
        val msg = binding.root.context.getString(R.string.table_copy_success_toast_text)
        CommonToast.showToast(msg)
    }
}
