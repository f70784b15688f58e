/*
 * Shows a popup menu for one chat message and reports which item was tapped. submitItems computes
 * a layout config, splits the items into a grid area and a full-width bottom area, fills two
 * RecyclerViews and sizes the PopupWindow. showMenu may first hide the soft keyboard, then
 * measures the content, works out a screen position near the anchor and shows the popup. A tap
 * goes from a view holder to onMenuItemClicked, which calls the listener, dismisses the popup and
 * posts a ChatMenuItemClickEvent. layoutConfig and fullWidthCount are set by submitItems and read
 * by the layout code, so submitItems must run before showMenu.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.utils.core.KeyboardUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.ChatMarkDownTableFullscreenActivity
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.activity.SubChatActivity
import com.qualenex.diandian.databinding.ChatLongPressMenuLayoutBinding
import com.qualenex.diandian.databinding.ChatMenuFullWidthItemLayoutBinding
import com.qualenex.diandian.databinding.ChatMenuHorizontalItemLayoutBinding
import com.qualenex.diandian.databinding.ChatMenuItemLayoutBinding
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.model.ItemOrientation
import com.qualenex.diandian.model.LayoutType
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.model.MenuLayoutConfig
import com.qualenex.diandian.model.MenuLayoutStrategy
import com.lorvodex.utils.ext.setPaddingBottom
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog

/**
 * chatType is passed to every binder and into the posted event, centerAnchor chooses between the
 * two positioning branches, and msgId is only copied into the click event.
 */
class MessageLongPressMenu(
    private val context: Context,
    private val chatType: Int,  // 聊天类型
    private val centerAnchor: Boolean,
    private val msgId: String,  // 长按的消息ID
) {
    companion object {
        private const val LOG_TAG = "dian-MessageLongPressMenu"

        /**
         * 从 Context 自动解析 MenuType 值
         *
         * MenuType 说明：
         * - 0: MainActivity2
         * - 1: 其他页面（默认）
         * - 2: ChatMarkDownTableFullscreenActivity
         * - 3: SubChatActivity
         * - 5: HistoryDeepLinkActivity
         */
        fun resolveMenuType(context: Context): Int {
            // The match is on the exact runtime class, so a subclass of one of these activities
            // maps to 1. A ContextWrapper around an activity also maps to 1, because its own class
            // is compared.
            val cls: Class<*> = context.javaClass

            // 精确匹配 Activity 类
            return when (cls) {
                MainActivity2::class.java -> 0
                HistoryDeepLinkActivity::class.java -> 5
                ChatMarkDownTableFullscreenActivity::class.java -> 2
                SubChatActivity::class.java -> 3
                else -> 1
            }
        }
    }

    /**
     * Inflated once per menu, and reused by every submitItems and showMenu call on this instance.
     */
    private val binding = ChatLongPressMenuLayoutBinding.inflate(LayoutInflater.from(context))
    /**
     * Clipping is disabled so showAtLocation can use the computed coordinates even near screen
     * edges. The WRAP_CONTENT width is replaced by updatePopupWidth.
     */
    private val popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = true
        isClippingEnabled = false
    }

    /**
     * Receives the tapped item's title, because the view holders pass title rather than an id
     * field.
     */
    private var itemClickListener: ((String) -> Unit)? = null
    /**
     * Null until submitItems runs; when it is null, grid setup and popup sizing are skipped and
     * measureMenuWidth falls back to the measured width.
     */
    private var layoutConfig: MenuLayoutConfig? = null
    /**
     * Zero hides the divider and bottom list and removes the 160dp minimum width.
     */
    private var fullWidthCount: Int = 0

    /**
     * 配置底部的独占整行区域
     */
    private fun configureFullWidthRecyclerView(fullWidthItems: List<MenuItem>) {
        // A new adapter is created on each call and replaces the previous one, so repeated
        // submitItems calls do not add to the old items.
        val adapter = MultiTypeAdapter().apply {
            register(MenuItem::class.java, FullWidthMenuViewBinder(chatType) { onMenuItemClicked(it) })
        }
        binding.rvFullWidthMenu.apply {
            layoutManager = LinearLayoutManager(this@MessageLongPressMenu.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
        adapter.items = fullWidthItems
    }

    /**
     * 配置上方的网格区域
     */
    private fun configureGridRecyclerView(gridItems: List<MenuItem>) {
        // Returns without touching rvMenu when there is no config, leaving any earlier adapter in
        // place.
        val config = layoutConfig ?: return
        val adapter = MultiTypeAdapter()

        when (config.itemOrientation) {
            ItemOrientation.HORIZONTAL -> {
                // 横向布局项：使用纵向 LinearLayoutManager 逐行排列，宽度铺满
                adapter.register(MenuItem::class.java, HorizontalMenuViewBinder(chatType) { onMenuItemClicked(it) })
                binding.rvMenu.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                binding.rvMenu.updateLayoutParams { width = ViewGroup.LayoutParams.MATCH_PARENT }
            }

            ItemOrientation.VERTICAL -> {
                // 竖向布局：使用GridLayoutManager，列数由布局配置决定（至少1列）
                adapter.register(MenuItem::class.java, VerticalMenuViewBinder(chatType) { onMenuItemClicked(it) })
                // coerceAtLeast(1) keeps the span count valid, because GridLayoutManager throws on
                // a span count below 1. For example, gridColumns 0 gives one column.
                binding.rvMenu.layoutManager = GridLayoutManager(context, config.gridColumns.coerceAtLeast(1))
                // 宽度由 popupWindow 控制，RecyclerView 自适应内容
                binding.rvMenu.updateLayoutParams { width = ViewGroup.LayoutParams.WRAP_CONTENT }
            }
        }

        binding.rvMenu.adapter = adapter
        adapter.items = gridItems
    }

    /**
     * 提交菜单数据
     */
    fun submitItems(items: List<MenuItem>) {
        // This must be assigned before configureGridRecyclerView and updatePopupWidth run, because
        // both read layoutConfig.
        layoutConfig = MenuLayoutStrategy.calculateLayout(items)
        XHSLog.infoAppLog(LOG_TAG, "Layout config: $layoutConfig")

        // 分离 GRID 与 FULL_WIDTH 项
        val gridItems = items.filter { it.layoutType == LayoutType.GRID }
        // Items whose layoutType is neither GRID nor FULL_WIDTH end up in neither list and are not
        // shown.
        val fullWidthItems = items.filter { it.layoutType == LayoutType.FULL_WIDTH }
        fullWidthCount = fullWidthItems.size

        // The grid adapter is attached here, and measureMenuWidth later reads its itemCount.
        configureGridRecyclerView(gridItems)
        configureFullWidthRecyclerView(fullWidthItems)

        // 根据网格项数量计算并设置弹窗宽度
        updatePopupWidth(gridItems.size)
    }


    fun setOnItemClickListener(listener: ((String) -> Unit)?) {
        this.itemClickListener = listener
    }

    /**
     * 显示菜单
     * @param anchorView 锚点视图
     */
    fun showMenu(
        anchorView: View,
        x: Float = 0f,
        y: Float = 0f,
    ) {
        // 菜单显示前，如果键盘处于弹出状态且输入框有焦点，先收起键盘再显示菜单
        val activity = context as? Activity
        // True only when the focused view in the activity reports itself as a text editor. A
        // non-Activity context never triggers the delay.
        val isKeyboardEditing = activity?.currentFocus?.onCheckIsTextEditor() == true
        if (activity != null && isKeyboardEditing) {
            KeyboardUtils.hideSoftInput(anchorView)
            // 延迟显示菜单，等待键盘收起动画完成
            anchorView.postDelayed({ showPopupAtAnchor(anchorView, x, y) }, 280)
        } else {
            showPopupAtAnchor(anchorView, x, y)
        }
    }

    /**
     * 真正执行菜单弹出的定位与显示逻辑
     */
    private fun showPopupAtAnchor(anchorView: View, x: Float, y: Float) {
        // With no full-width rows, the divider and bottom list are hidden and the grid gets 8dp of
        // bottom padding instead. This must happen before measuring, so the measured height
        // matches what is shown.
        if (fullWidthCount <= 0) {
            binding.divider.visibility = View.GONE
            binding.rvFullWidthMenu.visibility = View.GONE
            binding.rvMenu.setPaddingBottom(8.dpToPixel())
        } else {
            binding.divider.visibility = View.VISIBLE
            binding.rvFullWidthMenu.visibility = View.VISIBLE
        }

        // 先测量 root，获取精确尺寸后再定位
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredMenuHeight = binding.root.measuredHeight
        val measuredMenuWidth = measureMenuWidth()

        // 设置菜单整体圆角背景
        binding.rootLayout.setBackgroundResource(R.drawable.grid_menu_bg_rounded)

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        var finalX: Int
        var finalY: Int

        // Worked example at density 3: hostTop 300, offset 36px and menu height 400 give finalY
        // -136. That is above the status bar, so the menu moves below the anchor at hostTop +
        // hostHeight + 36.
        if (centerAnchor) {
            // centerAnchor 模式：菜单水平居中对齐锚点，优先显示在锚点上方，
            // 并保证左右边距不小于 edgeMargin。
            val hostLocation = IntArray(2)
            anchorView.getLocationOnScreen(hostLocation)
            val hostLeft = hostLocation[0]
            val hostTop = hostLocation[1]

            val hostWidth = anchorView.width
            val hostHeight = anchorView.height

            val hostCenterX = hostLeft + hostWidth / 2
            val hostCenterY = hostTop + hostHeight / 2

            val offset = 12.dpToPixel()
            finalY = hostTop - offset - measuredMenuHeight

            // 如果上方空间不足，尝试显示在下方
            val screenHeight = ScreenUtils.getScreenHeight()
            val screenWidth = ScreenUtils.getScreenWidth()
            val placedAbove: Boolean
            // Only the status bar height is treated as unusable space at the top.
            if (finalY < statusBarHeight) {
                finalY = hostTop + hostHeight + offset
                placedAbove = false
            } else {
                placedAbove = true
            }

            // 显示在下方时不超出屏幕底部
            if (!placedAbove && finalY + measuredMenuHeight > screenHeight) {
                finalY = screenHeight - measuredMenuHeight
            }

            // 水平居中对齐，但钳在安全边距内（气泡较窄时避免菜单整体越出屏幕）
            finalX = hostCenterX - measuredMenuWidth / 2
            val edge = edgeMargin
            val rightBound = screenWidth - edge
            if (finalX < edge) {
                finalX = edge
            } else if (finalX + measuredMenuWidth > rightBound) {
                finalX = screenWidth - measuredMenuWidth - edge
            }

        } else {
            // 非 centerAnchor：菜单水平居中于锚点，优先显示在上方
            val hostLocation = IntArray(2)
            findTopBubbleView(anchorView)
            anchorView.getLocationOnScreen(hostLocation)
            val hostLeft = hostLocation[0]
            val hostTop = hostLocation[1]
            val hostWidth = anchorView.width
            val screenWidth = ScreenUtils.getScreenWidth()

            // Same rule as the centerAnchor branch: go above with a 12dp gap, or below if the top
            // would cross the status bar. There is no separate bottom clamp here; only the shared
            // one below applies.
            finalY = hostTop - measuredMenuHeight - 12.dpToPixel()
            if (finalY - statusBarHeight < 0) {
                finalY = hostTop + anchorView.height + 12.dpToPixel()
            }
            // Centers the menu on the anchor, then keeps the same left and right edge margins as
            // the centerAnchor branch.
            val originX = hostLeft + hostWidth / 2 - measuredMenuWidth / 2
            finalX = originX
            val edgeMargin = edgeMargin
            val rightMargin = edgeMargin
            if (finalX < edgeMargin) {
                finalX = edgeMargin
            } else if (finalX + measuredMenuWidth > screenWidth - rightMargin) {
                finalX = screenWidth - measuredMenuWidth - rightMargin
            }
        }

        // 底部边界钳制：菜单超出屏幕底部时，上移至距底部 178dp 处
        if (ScreenUtils.getScreenHeight() - finalY < measuredMenuHeight) {
            val bottomClearance = 178.dpToPixel()
            finalY = ScreenUtils.getScreenHeight() - measuredMenuHeight - bottomClearance
        }

        // With NO_GRAVITY, finalX and finalY are used as the popup's top-left position.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, finalX, finalY)
    }

    /**
     * 根据配置测量菜单的期望宽度。
     * - 竖向布局：每项 50dp 加边距
     * - 横向布局：固定 160dp
     */
    private fun measureMenuWidth(): Int {
        // Must compute the same value as updatePopupWidth, otherwise the centering math uses a
        // width different from the real popup. itemCount here is the grid item count, read back
        // from the adapter.
        val config = layoutConfig ?: return binding.root.measuredWidth
        val adapter = binding.rvMenu.adapter as? MultiTypeAdapter
        val itemCount = adapter?.itemCount ?: 0
        // 若存在底部整行项，宽度至少为 160dp
        val hasFullWidth = fullWidthCount > 0
        return when (config.itemOrientation) {
            ItemOrientation.VERTICAL -> {
                // 竖向布局：宽度基于网格项数量计算
                val fallback = (50 * itemCount).dpToPixel() + edgeMargin
                // Example at density 3 with 2 grid items: 100dp is 300px, plus 60 gives 360,
                // raised to 480 when full-width rows exist. With 4 items the result is 660 either
                // way.
                if (hasFullWidth) java.lang.Math.max(fallback, 160.dpToPixel()) else fallback
            }

            ItemOrientation.HORIZONTAL -> {
                // 横向布局：固定宽度
                val fallback = 160.dpToPixel()
                // Both operands are 160dp, so the horizontal width is always 160dp whether or not
                // full-width rows exist.
                if (hasFullWidth) java.lang.Math.max(fallback, 160.dpToPixel()) else fallback
            }
        }
    }

    /**
     * 根据网格项数量更新 PopupWindow 的宽度。
     */
    private fun updatePopupWidth(itemCount: Int) {
        // Sets the actual popup width from the grid item count using the same formula as
        // measureMenuWidth. It is skipped when there is no config, which leaves WRAP_CONTENT.
        val config = layoutConfig ?: return
        val hasFullWidth = fullWidthCount > 0
        val width = when (config.itemOrientation) {
            ItemOrientation.VERTICAL -> {
                val fallback = (50 * itemCount).dpToPixel() + edgeMargin
                if (hasFullWidth) java.lang.Math.max(fallback, 160.dpToPixel()) else fallback
            }
            ItemOrientation.HORIZONTAL -> {
                // 横向布局：固定宽度
                val fallback = 160.dpToPixel()
                if (hasFullWidth) java.lang.Math.max(fallback, 160.dpToPixel()) else fallback
            }
        }
        popupWindow.width = width
    }

    /**
     * 菜单距屏幕左右边缘的边距
     */
    private val edgeMargin: Int
        get() = 20.dpToPixel()

    /**
     * 向上查找最近的 RoundConstraintLayout 气泡视图，
     * 遇到 RecyclerView 或父节点不是 View 时停止。
     */
    private fun findTopBubbleView(anchor: View): View {
        // Compares the simple class name, so any class with that simple name matches, regardless
        // of package.
        val isRoundConstraintLayout = { v: View -> v.javaClass.simpleName == "RoundConstraintLayout" }
        var currentView = anchor
        while (!isRoundConstraintLayout(currentView)) {
            val parentView = currentView.parent
            // Stops at a RecyclerView parent, so the search never climbs past the list row. If
            // nothing matches, the last view visited is returned, which may be the anchor itself.
            if (parentView == null || parentView !is View || parentView is RecyclerView) {
                break
            }
            currentView = parentView as View
        }
        return currentView

    }

    /**
     * 处理菜单项点击事件：回调监听、关闭菜单并发布点击事件。
     */
    private fun onMenuItemClicked(id: String) {
        // id is the item's title string from the view holder.
        XHSLog.infoAppLog(LOG_TAG, "Menu item clicked: $id")
        // The listener runs before the popup is dismissed and before the event is posted.
        itemClickListener?.invoke(id)
        popupWindow.dismiss()

        val buttonCode = id
        // Resolved on every click from the menu's own context, so the value follows the host
        // activity class as described in resolveMenuType.
        val menuType = resolveMenuType(context)

        // 发布菜单点击事件到全局总线，菜单范围固定为 "full"，
        // menuType 由 resolveMenuType 根据宿主 Context 类型映射
        val event = ChatMenuItemClickEvent(
            buttonCode,
            chatType,
            "full",
            menuType,
            msgId = msgId
        )
        // Posted whether or not a listener is set, so bus subscribers see every tap.
        CommonBus.instance.post(event)
    }

    /** 将 dp 值转换为像素 */
    private fun Int.dpToPixel(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

    /** 竖向布局项绑定器 */
    private class VerticalMenuViewBinder(
        private val menuType: Int,
        private val onItemClick: (String) -> Unit,
    ) : ItemViewBinder<MenuItem, VerticalMenuViewHolder>() {

        // menuType is only stored by the holder; binding uses the item alone.
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VerticalMenuViewHolder {
            val binding = ChatMenuItemLayoutBinding.inflate(inflater, parent, false)
            return VerticalMenuViewHolder(binding, onItemClick, menuType)
        }

        override fun onBindViewHolder(holder: VerticalMenuViewHolder, item: MenuItem) {
            holder.bind(menuItem = item)
        }
    }

    /** 竖向布局项ViewHolder */
    class VerticalMenuViewHolder(
        val binding: com.qualenex.diandian.databinding.ChatMenuItemLayoutBinding,
        val onItemClick: (String) -> Unit,
        private val menuType: Int,
    ) :
        RecyclerView.ViewHolder(binding.root) {
        private var menuItem: MenuItem? = null

        init {
            // Set once per holder and reads menuItem at click time, so a recycled holder reports
            // whichever item was bound last. Items with a null title produce no callback.
            binding.layout.setOnClickListener { menuItem?.let { item -> item.title?.let { title -> onItemClick(title) } } }
            // Dims the row to 0.6 alpha while pressed. Returning false lets the click listener
            // still receive the event.
            binding.layout.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> view.alpha = 1f
                }
                false
            }
        }

        /**
         * Stores the item for the click listener, then shows its title and icon.
         */
        fun bind(menuItem: MenuItem) {
            this.menuItem = menuItem
            binding.title.text = menuItem.title
            binding.icon.setImageResId(menuItem.iconResId)
        }
    }


    /** 横向布局项绑定器 */
    private class HorizontalMenuViewBinder(
        private val menuType: Int,
        private val onItemClick: (String) -> Unit,
    ) : ItemViewBinder<MenuItem, HorizontalMenuViewHolder>() {
        /**
         * Same structure as VerticalMenuViewBinder, but it inflates the horizontal row layout used
         * in the LinearLayoutManager mode.
         */
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HorizontalMenuViewHolder {
            val binding = ChatMenuHorizontalItemLayoutBinding.inflate(inflater, parent, false)
            return HorizontalMenuViewHolder(binding, onItemClick, menuType)
        }

        override fun onBindViewHolder(holder: HorizontalMenuViewHolder, item: MenuItem) {
            holder.bind(menuItem = item)
        }
    }

    /** 横向布局项ViewHolder */
    class HorizontalMenuViewHolder(
        val binding: ChatMenuHorizontalItemLayoutBinding,
        val onItemClick: (String) -> Unit,
        private val menuType: Int,
    ) :
        RecyclerView.ViewHolder(binding.root) {
        private var menuItem: MenuItem? = null

        init {
            // Same click and press handling as VerticalMenuViewHolder: the click reads the
            // currently bound item's title and is skipped when the title is null.
            binding.layout.setOnClickListener { menuItem?.let { item -> item.title?.let { title -> onItemClick(title) } } }
            binding.layout.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> view.alpha = 1f
                }
                false
            }
        }

        fun bind(menuItem: MenuItem) {
            this.menuItem = menuItem
            binding.title.text = menuItem.title
            binding.icon.setImageResId(menuItem.iconResId)
        }
    }

    /** 独占整行项绑定器 */
    private class FullWidthMenuViewBinder(
        private val menuType: Int,
        private val onItemClick: (String) -> Unit,
    ) : ItemViewBinder<MenuItem, FullWidthMenuViewHolder>() {
        /**
         * Creates rows for the bottom list, which always uses a vertical LinearLayoutManager
         * regardless of itemOrientation.
         */
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FullWidthMenuViewHolder {
            val binding = ChatMenuFullWidthItemLayoutBinding.inflate(inflater, parent, false)
            return FullWidthMenuViewHolder(binding, onItemClick, menuType)
        }

        override fun onBindViewHolder(holder: FullWidthMenuViewHolder, item: MenuItem) {
            holder.bind(menuItem = item)
        }
    }

    /** 独占整行项ViewHolder */
    class FullWidthMenuViewHolder(
        val binding: ChatMenuFullWidthItemLayoutBinding,
        val onItemClick: (String) -> Unit,
        private val menuType: Int,
    ) :
        RecyclerView.ViewHolder(binding.root) {
        private var menuItem: MenuItem? = null

        init {
            // Taps here go through the same onMenuItemClicked path, so full-width items also
            // dismiss the menu and post the event.
            binding.layout.setOnClickListener { menuItem?.let { item -> item.title?.let { title -> onItemClick(title) } } }
            binding.layout.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> view.alpha = 1f
                }
                false
            }
        }

        /**
         * Unlike the other two holders, the icon is set with the standard ImageView
         * setImageResource.
         */
        fun bind(menuItem: MenuItem) {
            this.menuItem = menuItem
            binding.title.text = menuItem.title
            binding.icon.setImageResource(menuItem.iconResId)
        }
    }
}
