package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedDispatcher
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.qualenex.diandian.model.MessageInterface
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 探索更多半屏：展示多列卡折叠后的剩余商品，详情与点选沿用卡片的回调。
 */
class ExploreMoreHalfScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseHalfScreenView(context, attrs) {

    private val listView = ShoppingMultiColumnCardListView(context)
    private var exploreMoreData: MutableStateFlow<List<ShoppingCardItemViewData>>? = null
    private var watchJob: Job? = null

    override fun createContentView(context: Context): View = NestedScrollView(context).apply {
        addView(listView)
    }

    override fun isDismissible(): Boolean = true

    /**
     * Shows [remainingItems] of the card [msgId] in [container]; the panel closes itself once the
     * card's message leaves [messages].
     */
    fun showExploreMore(
        container: ViewGroup,
        msgId: String,
        remainingItems: List<ShoppingCardItemViewData>,
        onShoppingLikeChanged: ((msgId: String, deeplink: String) -> Unit)?,
        onLikeStatusChanged: (msgId: String, productId: String, isLiked: Boolean) -> Boolean,
        messageFilter: ((msgId: String) -> Boolean)?,
        exploreMoreData: MutableStateFlow<List<ShoppingCardItemViewData>>,
        messages: StateFlow<List<Any>>,
        onBackPressedDispatcher: OnBackPressedDispatcher?,
        lifecycleOwner: LifecycleOwner?
    ) {
        this.exploreMoreData = exploreMoreData
        exploreMoreData.value = remainingItems
        listView.setData(remainingItems)
        listView.setCanLike(messageFilter?.let { filter -> { filter(msgId) } })
        listView.setOnItemDetailClick { _, deeplink -> onShoppingLikeChanged?.invoke(msgId, deeplink) }
        listView.setOnItemLikeChangedClick { productId, isChecked ->
            onLikeStatusChanged(msgId, productId, isChecked)
        }
        watchJob = lifecycleOwner?.lifecycleScope?.launch {
            messages.first { list -> list.none { (it as? MessageInterface)?.msgId == msgId } }
            dismiss()
        }
        showIn(container, onBackPressedDispatcher, lifecycleOwner)
    }

    override fun onDismissed() {
        watchJob?.cancel()
        exploreMoreData?.value = emptyList()
    }
}
