/*
 * Renders one subscription entry in a list and reports its impressions and clicks. A state passed
 * to publishState lands in itemDataFlow. bindViewBinding collects its successful values, caches
 * the latest one in uiState, and fills the topic, description, status line and menu button from
 * it. Both click handlers read that cached state, so they do nothing until a state has rendered.
 * Skin colors and the rounded background are read again on bind, on every render and through
 * reapplyStyles.
 */
package com.lorvodex.dot_agent_page.subscription.element.list.item

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorSubscriptionItemBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.dot_agent_page.subscription.detail.NordaDorSubscriptionDetailFragment
import com.lorvodex.dot_agent_page.subscription.detail.SubscriptionDetailSourceFrom
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionItemUiState
import com.lorvodex.dot_agent_page.subscription.element.list.getStatusSource
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.systembar.findActivity
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.util.Calendar
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * trackHelperProvider is called at each tracking point rather than once; its default returns null,
 * so the safe calls skip tracking.
 */
class NordaDorSubscriptionItemPage(
    private val mContext: Context,
    private val trackHelperProvider: () -> IDotsTrackHelper? = { null }
) : IViewBindingPage<NordaDorSubscriptionItemUiState, NordaDorSubscriptionItemEvent, NordaDorSubscriptionItemViewModel, NordaDorSubscriptionItemBinding>(),
    IImpressionHolder<NordaDorSubscriptionItemUiState> {

    // Kept so reapplyStyles can restyle later; after onDestroy clears it, reapplyStyles does
    // nothing.
    private var binding: NordaDorSubscriptionItemBinding? = null
    private var uiState: NordaDorSubscriptionItemUiState? = null
    // Starts as NotStarted, so nothing renders until publishState sets a Success value.
    private val itemDataFlow = MutableStateFlow<DataState<NordaDorSubscriptionItemUiState>>(DataState.NotStarted)

    override fun createDataFlow(): MutableStateFlow<DataState<NordaDorSubscriptionItemUiState>> = itemDataFlow

    override fun inflateBinding(context: Context, parent: ViewGroup?): NordaDorSubscriptionItemBinding {
        return NordaDorSubscriptionItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindViewBinding(viewBinding: NordaDorSubscriptionItemBinding) {
        binding = viewBinding
        applyStyles(viewBinding)

        viewBinding.root.setOnClickListener { onRootClick(it) }
        viewBinding.ivMore.setOnClickListener { onActionClick(it) }

        // The page's coroutineScope owns this collection. Each value is stored in uiState before
        // the null check, so a null value also turns both click handlers into no-ops.
        coroutineScope.launch {
            itemDataFlow.success().collect { uiState ->
                this@NordaDorSubscriptionItemPage.uiState = uiState
                if (uiState == null) return@collect
                log.debugWithTag(
                    "NordaDorSubscription",
                    "item render: subscriptionId=${uiState.item.subscriptionId.orEmpty()}, topic=${uiState.item.topic.orEmpty()}"
                )

                viewBinding.tvTopic.text = uiState.item.topic.orEmpty()
                viewBinding.tvDescription.text = uiState.item.description.orEmpty()

                val statusText = buildStatusText(uiState)
                viewBinding.tvNotifyTime.text = statusText
                // An empty status text hides the line with GONE, so it takes no space, as happens
                // for any status other than 1 or 2.
                viewBinding.tvNotifyTime.visibility = if (statusText.isEmpty()) View.GONE else View.VISIBLE

                viewBinding.ivMore.isEnabled = uiState.menuEnabled
                // A disabled menu is dimmed to 35% opacity; onActionClick checks menuEnabled
                // again, so the rule holds even if a click still arrives.
                viewBinding.ivMore.alpha = if (uiState.menuEnabled) 1f else 0.35f
                applyStyles(viewBinding)
            }
        }
    }

    override fun getContext(): Context = mContext

    override fun viewModelClass(): KClass<out IViewModel<NordaDorSubscriptionItemUiState, NordaDorSubscriptionItemEvent>> =
        NordaDorSubscriptionItemViewModel::class

    fun reapplyStyles() {
        binding?.let(::applyStyles)
    }

    // itemDataFlow is a StateFlow, so publishing a state equal to the current one does not trigger
    // another render.
    fun publishState(state: NordaDorSubscriptionItemUiState) {
        itemDataFlow.value = DataState.Success(state)
    }

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<NordaDorSubscriptionItemUiState> = impressionRule

    private val impressionRule: IRecycleViewItemImpressionRule<NordaDorSubscriptionItemUiState> =
        object : IRecycleViewItemImpressionRule<NordaDorSubscriptionItemUiState> {
            override fun getUniqueId(data: NordaDorSubscriptionItemUiState): Any {
                // This is the impression dedup key; every item without a subscriptionId maps to
                // the same empty-string key.
                return data.item.subscriptionId ?: ""
            }

            override fun invokeImpression(data: NordaDorSubscriptionItemUiState, position: Int, view: View) {
                // Errors from the tracker are logged here and not rethrown, so an impression
                // callback never throws to its caller.
                try {
                    trackHelperProvider()?.trackKeyValue(
                        getStatusSource(data.status),
                        data.item.subscriptionId ?: ""
                    )
                } catch (throwable: Throwable) {
                    log.errorWithThrowable("NordaDorSubscription", "track my subscribe item impression failed", throwable)
                }
            }
        }

    // Status 2 shows the formatted expiry, or its fallback string when expiredAt is not positive.
    // Status 1 uses the trimmed notifyTime, then the expiry, then its own fallback. Any other
    // status gives an empty string.
    private fun buildStatusText(uiState: NordaDorSubscriptionItemUiState): String {
        // The text is trimmed first, so a notifyTime of only spaces counts as empty and falls back
        // to the expiry.
        val content = (uiState.item.notifyTime ?: "").trim()
        return when (uiState.status) {
            2 -> {
                uiState.item.expiredAt.formatTimestamp()
                    ?: mContext.getString(R.string.comment_agentSubscription_invalidFlag)
            }

            1 -> {
                if (content.isNotEmpty()) {
                    content.formatActiveNotifyTime()
                } else {
                    uiState.item.expiredAt.formatTimestamp()
                        ?: mContext.getString(R.string.comment_agentSubscription_activeStatus)
                }
            }

            else -> ""
        }
    }

    private fun String.formatActiveNotifyTime(): String {
        if (this.isEmpty()) return this

        // Each date-like run becomes year.MM.DD and the surrounding text is kept. For example,
        // "yyyy-3-5 08:00" becomes "yyyy.03.05 08:00".
        return this.replace(datePattern) { match ->
            val year = match.groupValues[1]
            val month = match.groupValues[2].toIntOrNull() ?: return@replace match.value
            val day = match.groupValues[3].toIntOrNull() ?: return@replace match.value
            "$year.${month.toString().padStart(2, '0')}.${day.toString().padStart(2, '0')}"
        }
    }

    private fun Long.formatTimestamp(): String? {
        // Zero or negative timestamps give null, which lets each caller choose its own fallback
        // with the elvis operator.
        if (this <= 0L) return null
        val daySuffix = mContext.getString(R.string.comment_agentSubscription_invalid)
        // Calendar.getInstance uses the device's default time zone, so the same timestamp can show
        // a different day on different devices.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this.toEpochMillis()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added before padding; MONTH 0 becomes "01".
        val month = (calendar.get(Calendar.MONTH) + 1).toString().padStart(2, '0')
        val day = calendar.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
        return "$year.$month.$day$daySuffix"
    }

    // Positive values below 10^12 are taken as seconds and converted to milliseconds.
    private fun Long.toEpochMillis(): Long {
        return if (this in 1 until 1_000_000_000_000L) this * 1000L else this
    }

    private fun onRootClick(view: View) {
        // The handler returns early before any state has rendered or when the context doesn't
        // resolve to a FragmentActivity.
        val state = uiState ?: return
        val activity = mContext.findActivity() as? FragmentActivity ?: return
        NordaDorSubscriptionDetailFragment.showFragment(
            activity.supportFragmentManager,
            R.id.history_fragment_container,
            state.item.topic ?: mContext.getString(R.string.comment_agentSubscription_createSubscription),
            state.item.subscriptionId ?: "",
            SubscriptionDetailSourceFrom.SUBSCRIBE_PAGE.str
        )
        // Tracking runs after the detail page is shown, and its failures are only logged, so they
        // cannot block the navigation.
        try {
            trackHelperProvider()?.trackTextCopy(
                getStatusSource(state.status),
                state.item.subscriptionId ?: ""
            )
        } catch (throwable: Throwable) {
            log.errorWithThrowable("NordaDorSubscription", "track my subscribe item click failed", throwable)
        }
    }

    private fun onActionClick(view: View) {
        val state = uiState ?: return
        if (!state.menuEnabled) return
        // emit can suspend, so it runs in the page's coroutine scope instead of inline in the
        // listener; the clicked view is passed as the menu anchor.
        coroutineScope.launch {
            event.menuInfoFlow.emit(
                NordaDorSubscriptionItemMenuInfo(
                    anchor = view,
                    item = state.item,
                    status = state.status
                )
            )
        }
    }

    private fun applyStyles(binding: NordaDorSubscriptionItemBinding) {
        // A new GradientDrawable replaces the background on each call instead of the old one being
        // changed.
        binding.itemContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = mContext.resources.getDimension(com.dalvario.R.dimen.xhs_theme_dimension_14)
            setColor(SkinResourcesUtils.getSkinColor(com.lorvodex.dots.R.color.reds_Bg))
        }
        binding.tvTopic.setTextColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary))
        binding.tvNotifyTime.setTextColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_tertiary))
        binding.tvDescription.setTextColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_secondary))
        binding.divider.setBackgroundColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_divider))
        binding.ivMore.setColorFilter(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_secondary))
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    companion object {
        /**
         * The pattern matches a four-digit year, then a one- or two-digit month and day, each
         * joined by one of the listed separator characters, with an optional marker after the day.
         */
        private val datePattern = Regex("(\\d{4})[-./年](\\d{1,2})[-./月](\\d{1,2})日?")
    }
}
