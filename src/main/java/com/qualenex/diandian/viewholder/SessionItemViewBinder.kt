/*
 * Renders one chat session row in a multitype RecyclerView list and drives its long-press edit and
 * delete menu. The binder reads the selected chat id from the hosting SessionListAdapter and hands
 * the holder a selection flag, while the holder keeps the bound item for its click listeners. A
 * tap forwards the item to the adapter's onItemClick. A long press on an editable item stacks a
 * blur overlay and a highlighted copy of the row over the activity's content view, locks the
 * drawer when the host is MainActivity2, and then opens a PopupWindow. That popup's dismiss
 * listener removes both layers and unlocks the drawer again.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.adapter.SessionListAdapter
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.databinding.ItemSessionBinding
import com.lorvodex.redview.blurview.ShapeBlurView

class SessionItemViewBinder : ItemViewBinder<SessionItem, SessionItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemSessionBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SessionItem) {
        val adapter = holder.bindingAdapter as? SessionListAdapter
        val selectedChatId = adapter?.selectedChatId
        // A row counts as selected only when its chatId is non-empty and equals the adapter's
        // selectedChatId, so a null or empty chatId never matches, even when selectedChatId is
        // null as well.
        val isSelected = !item.chatId.isNullOrEmpty() && item.chatId == selectedChatId
        holder.bind(item, isSelected)
    }

    class ViewHolder(private val binding: ItemSessionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so the listeners set up in init read this field to act on
         * whichever item was bound most recently rather than capturing one item.
         */
        private var currentItem: SessionItem? = null
        /**
         * While this is true, taps on the row are ignored by the click listener.
         */
        private var clickSuppressed = false

        init {
            // 点击跳转，长按弹出菜单
            binding.root.setOnClickListener {
                if (clickSuppressed) return@setOnClickListener
                currentItem?.let { item ->
                    (bindingAdapter as? SessionListAdapter)?.onItemClick?.invoke(item.chatId, item.clientChatId, item.displayTitle)
                }
            }
            binding.root.setOnLongClickListener {
                currentItem?.let { item ->
                    UBATrackerUtils.drawerSessionCellLongPress()
                    if (item.canEdit) {
                        showMenu(it, item)
                    }
                }
                // Consumes the long press whenever an item is bound, even when canEdit is false
                // and no menu appears, so no click is delivered after it.
                currentItem != null
            }
        }

        fun bind(item: SessionItem, isSelected: Boolean) {
            currentItem = item
            binding.title.text = item.displayTitle
            binding.redPoint.visibility = if (item.hasRedPoint) View.VISIBLE else View.GONE

            // 使用 Adapter 中跟踪的 ID 设置选中状态
            binding.root.isSelected = isSelected
        }

        private fun showMenu(anchor: View, item: SessionItem) {
            val context = anchor.context
            // The overlay layers live in the activity's content FrameLayout. If the context is not
            // an Activity or that view is missing, the method returns with no overlay and no
            // popup.
            val activity = context as? Activity ?: return
            val contentView = activity.findViewById<FrameLayout>(android.R.id.content) ?: return

            //  模糊遮罩, 先模糊，再显示长按项和菜单
            val blurOverlay = ShapeBlurView(context, null).apply {
                // A radius of 10dp, converted with the system display metrics.
                setBlurRadius(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                )
                setOverlayColor(Color.parseColor("#33000000")) // 0.2 透明度的黑色
                // Being clickable, together with a touch listener that returns true, makes the
                // overlay swallow touches so the list and drawer behind it cannot react while the
                // menu is open.
                isClickable = true
                isFocusable = true
                // 拦截所有触摸事件，防止穿透
                setOnTouchListener { _, _ -> true }
            }

            // The overlay is added before the highlight container, so the container draws above
            // the blur and the pressed row stays sharp.
            contentView.addView(
                blurOverlay,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )

            (activity as? MainActivity2)?.setDrawerLocked(true)

            //  动态创建长按项视图（透明背景，只在长按项有高亮背景）
            val highlightContainer = FrameLayout(context).apply {
                // Turning clipping off keeps the highlight copy and its background drawable from
                // being cut off by the container's bounds.
                clipChildren = false
                clipToPadding = false
            }

            contentView.addView(
                highlightContainer,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )

            //   计算并显示长按项（透明背景，只高亮长按项）
            showHighlight(anchor, item, contentView, highlightContainer)

            //  显示菜单
            val popupView = LayoutInflater.from(context).inflate(R.layout.popup_session_menu, null)
            val deleteView = popupView.findViewById<android.view.View>(R.id.menu_delete)
            // Edit stays visible because this method is only reached for items whose canEdit is
            // true, while delete additionally depends on canDelete.
            deleteView.visibility = if (item.canDelete) View.VISIBLE else View.GONE

            // 计算菜单宽度
            val menuWidthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                175f,
                Resources.getSystem().displayMetrics,
            ).toInt() // 175dp 转换为像素

            // The popup is focusable and touchable outside, so an outside tap or the back key
            // dismisses it. The transparent background leaves all styling to the inflated layout.
            val popupWindow = PopupWindow(
                popupView,
                menuWidthPx,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true,
            ).apply {
                isOutsideTouchable = true
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                elevation = 0f
                // Every way of closing the menu passes through here (a menu action, an outside tap
                // or the back key), so this listener is the single place that tears down the
                // overlay and highlight and unlocks the drawer.
                setOnDismissListener {
                    //  移除长按项视图
                    contentView.removeView(highlightContainer)
                    //  移除模糊遮罩
                    contentView.removeView(blurOverlay)
                    (activity as? MainActivity2)?.setDrawerLocked(false)
                }
            }

            popupView.findViewById<android.view.View>(R.id.menu_edit).setOnClickListener {
                UBATrackerUtils.drawerSessionLongPressMenuClick("edit")
                // The popup is dismissed before the adapter callback runs, so the overlays are
                // already removed when the edit handler reacts.
                popupWindow.dismiss()
                (bindingAdapter as? SessionListAdapter)?.onItemEdit?.invoke(
                    item.chatId,
                    item.displayTitle,
                )
            }

            popupView.findViewById<View>(R.id.menu_delete).setOnClickListener {
                UBATrackerUtils.drawerSessionLongPressMenuClick("delete")
                popupWindow.dismiss()
                (bindingAdapter as? SessionListAdapter)?.onItemDelete?.invoke(
                    item.chatId,
                    item.displayTitle,
                )
            }

            // The popup is measured unconstrained before it is shown, so its natural height is
            // known for the above-or-below decision.
            popupView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(
                    android.view.View.MeasureSpec.UNSPECIFIED,
                    android.view.View.MeasureSpec.UNSPECIFIED,
                ),
                android.view.View.MeasureSpec.makeMeasureSpec(
                    android.view.View.MeasureSpec.UNSPECIFIED,
                    android.view.View.MeasureSpec.UNSPECIFIED,
                ),
            )
            val popupHeight = popupView.measuredHeight
            val location = IntArray(2)
            // Screen coordinates are used because showAtLocation with NO_GRAVITY places the popup
            // by absolute x and y, and the menu's left edge is lined up with the row's left edge.
            anchor.getLocationOnScreen(location)
            val anchorLeft = location[0]
            val anchorTop = location[1]
            // 计算锚点项的实际高度（包括 padding）
            val anchorHeight = anchor.height
            // 计算屏幕高度
            val screenHeight = activity.resources.displayMetrics.heightPixels
            // 使用 dp_12 的间距
            val spacing = activity.resources.getDimensionPixelSize(R.dimen.dp_12)

            // 检查下方空间是否足够
            val spaceBelow = screenHeight - anchorTop - anchorHeight
            // Example: screen 2400px, anchorTop 2000, anchorHeight 150, popupHeight 300, spacing
            // 36 gives spaceBelow 250 and needSpace 336. Because 250 is less than 336, the menu
            // opens above the row at 2000 - 300 - 36 = 1664.
            val needSpace = popupHeight + spacing
            // 如果下方空间足够，显示在下方；否则显示在上方
            val popupTop = if (spaceBelow >= needSpace) {
                // 显示在下方，与长按项底部相隔一个间距
                anchorTop + anchorHeight + spacing
            } else {
                // 显示在上方，与长按项顶部相隔一个间距
                anchorTop - popupHeight - spacing
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLeft, popupTop)
        }

        /**
         * Draws a standalone copy of the pressed row's title on top of the blur. The original row
         * sits under the overlay and is therefore blurred.
         */
        private fun showHighlight(anchor: View, item: SessionItem, contentView: FrameLayout, highlightContainer: FrameLayout?) {

            if (highlightContainer == null) return
            val anchorLocation = IntArray(2)
            val contentLocation = IntArray(2)
            anchor.getLocationOnScreen(anchorLocation)
            contentView.getLocationOnScreen(contentLocation)
            // 计算锚点相对于 contentView 的坐标
            val left = anchorLocation[0] - contentLocation[0]
            // Margins inside contentView are relative to contentView itself, so its screen offset
            // is subtracted. For example, an anchor at screen y 500 with contentView at y 80 gets
            // a topMargin of 420.
            val top = anchorLocation[1] - contentLocation[1]
            val context = anchor.context
            val paddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics,
            ).toInt()
            // A new TextView showing only the title on the highlight background. The red point and
            // any other row content are not copied.
            val highlightView = TextView(context).apply {
                text = item.displayTitle
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.dots_Title,
                    ),
                )
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setPadding(
                    paddingPx,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt(),
                    paddingPx,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt(),
                )
                background = androidx.core.content.ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_session_highlight,
                )
                elevation = 0f
            }

            // 获取锚点视图的宽度
            val itemWidth = anchor.width
            // The width matches the row, but the height wraps the text plus 14dp of top and bottom
            // padding, so it can differ from the real row's height.
            val params = FrameLayout.LayoutParams(
                itemWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = top
                leftMargin = left
            }
            // Clearing the container first ensures it holds at most one highlight view.
            highlightContainer.removeAllViews()
            highlightContainer.addView(highlightView, params)
            highlightContainer.visibility = View.VISIBLE
        }
    }
}
