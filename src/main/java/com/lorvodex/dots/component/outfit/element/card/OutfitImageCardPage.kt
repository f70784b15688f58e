/*
 * Renders one outfit image card (a thumbnail, a "more" entry or a loading placeholder) as a list
 * row, with sizes and backgrounds chosen by OutfitCardMode. Data goes in through publishCard into
 * pageDataFlow; onViewBindingCreated starts a collector that passes each state carrying data to
 * renderCard, and a theme-change observer re-renders the last card. renderCard stores the item in
 * card, which the click listeners read, and it records the last image request in loadedUrl and
 * lastLoadFlag so the image reloads only when one of them changes. onStart, onStop and onDestroy
 * start and stop the Lottie animations, and onDestroy also closes the theme subscription.
 */
package com.lorvodex.dots.component.outfit.element.card

import android.content.Context
import android.content.res.Resources
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.facebook.common.util.UriUtil
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.data
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsOutfitImageCardBinding
import com.lorvodex.dots.component.outfit.element.OutfitSurfaceShadowDrawable
import com.lorvodex.dots.component.outfit.image.setImageUri
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

// Converts a dp value to whole pixels.
private val Number.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

// Converts a dp value to pixels without rounding.
private val Number.dpF: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

/**
 * Each callback gets the card id, except onMore. backdropFactory builds the blurred backdrop of
 * the more entry and may be null.
 */
internal class OutfitImageCardPage(
    private val context: Context,
    private val mode: OutfitCardMode,
    private val onImage: (String) -> Unit,
    private val onRemove: (String) -> Unit = {},
    private val onLongImage: (String) -> Unit = {},
    private val onMore: () -> Unit = {},
    private val backdropFactory: ((View) -> Drawable?)?,
) : IViewBindingPage<OutfitImageCard, EmptyEvent, EmptyViewModel<OutfitImageCard>, DotsOutfitImageCardBinding>() {
    override fun getContext(): Context = context

    // The last rendered item. It stays null until the first render, so clicks before then do
    // nothing.
    private var card: OutfitImageCard? = null
    // loadedUrl and lastLoadFlag hold the last setImageUri request. renderCard reloads only if
    // either one differs, and it clears loadedUrl for more cards so the next image card always
    // reloads.
    private var loadedUrl: String? = null
    private var lastLoadFlag = false
    // Starts as NotStarted, which carries no data, so nothing renders until publishCard is called.
    private val pageDataFlow = MutableStateFlow<DataState<OutfitImageCard>>(DataState.NotStarted)
    // The handle of the theme observer. It is closed before being replaced and in onDestroy, so
    // one observer at most stays open.
    private var subscription: AutoCloseable? = null

    // Recolored and re-stroked on each render of a more card.
    private val moreBackground by lazy {
        GradientDrawable().apply {
            cornerRadius = 12.dp.toFloat()
        }
    }
    // A transparent fill with the same 12dp corners, set as the container background for more
    // cards.
    private val moreOutline by lazy {
        GradientDrawable().apply {
            cornerRadius = 12.dp.toFloat()
            setColor(DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_transparent))
        }
    }
    // A 1.5dp border with 12dp corners, used in every mode except HISTORY.
    private val selectedBorder by lazy {
        OutfitSelectionBorderDrawable(
            {
                DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_surface)
            },
            1.5f.dpF,
            12.dp.toFloat(),
        )
    }
    // A thinner 1dp border, used only in HISTORY mode.
    private val historySelectedBorder by lazy {
        OutfitSelectionBorderDrawable(
            {
                DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_history_selected_border)
            },
            1.dp.toFloat(),
            12.dp.toFloat(),
        )
    }
    // Set as the shadow at binding time and for more cards. loadingShadow replaces it while the
    // card is loading.
    private val moreShadow by lazy {
        OutfitSurfaceShadowDrawable(
            context,
            12.dp.toFloat(),
            20,
            R.color.dots_outfit_control_shadow,
        )
    }
    private val loadingShadow by lazy {
        OutfitSurfaceShadowDrawable(
            context,
            12.dp.toFloat(),
            12,
            R.color.dots_outfit_control_shadow,
        )
    }

    override fun inflateBinding(context: Context, viewGroup: ViewGroup?): DotsOutfitImageCardBinding {
        return DotsOutfitImageCardBinding.inflate(LayoutInflater.from(context), viewGroup, false)
    }

    // Intentionally empty, because views are set up in onViewBindingCreated and renderCard.
    override fun bindViewBinding(viewBinding: DotsOutfitImageCardBinding) = Unit

    // The cast is unchecked because EmptyViewModel::class has no type argument at runtime.
    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<OutfitImageCard>> {
        return EmptyViewModel::class as KClass<out EmptyViewModel<OutfitImageCard>>
    }

    override fun createDataFlow(): MutableStateFlow<DataState<OutfitImageCard>> {
        return pageDataFlow
    }

    override fun onViewBindingCreated(viewBinding: DotsOutfitImageCardBinding) {
        // STRIP cells are 48dp squares with a 4dp end margin. Clipping is turned off so the unread
        // dot, shifted 1dp past the corner, is drawn in full.
        if (mode == OutfitCardMode.STRIP) {
            val size = 48.dp
            viewBinding.root.clipChildren = false
            viewBinding.root.clipToPadding = false
            viewBinding.root.layoutParams = RecyclerView.LayoutParams(size, size).also { params ->
                params.marginEnd = 4.dp
            }
            viewBinding.unreadDot.translationX = 1.dp.toFloat()
            viewBinding.unreadDot.translationY = -1.dp.toFloat()
            (viewBinding.cardContainer.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
            viewBinding.cardContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewBinding.image.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewBinding.image.aspectRatio = 1f
            listOf(
                viewBinding.starLottie,
                viewBinding.timeoutIcon,
            ).forEach { icon ->
                icon.layoutParams.apply {
                    width = 24.dp
                    height = 24.dp
                }
                // Reassigning the same params after editing them in place makes the view lay
                // itself out again.
                icon.layoutParams = icon.layoutParams
            }
            (viewBinding.busyLabel.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 2.dp
            viewBinding.busyLabel.textSize = 10f
        }
        viewBinding.moreEntryShadow.background = moreShadow
        // When there is no factory, the backdrop has no background.
        viewBinding.moreEntryBackdrop.background = backdropFactory?.invoke(viewBinding.moreEntryBackdrop)
        // RenderEffect exists only from API 31. On older devices the backdrop is not blurred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            viewBinding.moreEntryBackdrop.setRenderEffect(
                RenderEffect.createBlurEffect(
                    6.dp.toFloat(),
                    6.dp.toFloat(),
                    Shader.TileMode.CLAMP
                )
            )
        }
        viewBinding.action.isVisible = false
        // Clicks are ignored in manage mode. A more card calls onMore, and any other card calls
        // onImage with its id.
        viewBinding.root.setOnClickListener { card?.takeUnless { it.manageMode }?.also { item -> if (item.more) onMore() else onImage(item.id) } }
        // Returns true, so the long press is consumed even when the card is in manage mode or is a
        // more entry and no callback runs.
        viewBinding.root.setOnLongClickListener {
            card?.takeUnless { it.manageMode || it.more }?.also { onLongImage(it.id) }
            true
        }
        // Clicks on remove are ignored while the card is already removing.
        viewBinding.remove.setOnClickListener { card?.takeUnless { it.removing }?.also { item -> onRemove(item.id) } }

        // This method can run again for a new binding, so the old observer is closed first.
        subscription?.close()
        subscription = DotsModuleCenter.appAbilityModule.observeThemeChange(context) {
            card?.let { renderCard(it) }
        }
        // A new binding has no image loaded yet, so the next render must request it.
        loadedUrl = null
        // A StateFlow gives its current value to a new collector, so a card published before the
        // binding existed renders as soon as collection starts.
        getCoroutineScope().launch {
            pageDataFlow.collect { state -> state.data?.let { renderCard(it) } }
        }
    }

    fun publishCard(item: OutfitImageCard) {
        pageDataFlow.value = DataState.Success(item)
    }

    override fun onStart() {
        super.onStart()
        // Resumes the loader only if the current card is still loading and the animation is not
        // already playing.
        if (card?.loading == true && !viewBinding.pageProgress.isAnimating) {
            viewBinding.pageProgress.playAnimation()
        }
    }

    override fun onStop() {
        viewBinding.pageProgress.cancelAnimation()
        super.onStop()
    }

    override fun onDestroy() {
        subscription?.close()
        subscription = null
        viewBinding.pageProgress.cancelAnimation()
        viewBinding.starLottie.cancelAnimation()
        super.onDestroy()
    }

    // Applies every visual state of the item to the current binding. It is called on each
    // published state and on each theme change.
    private fun renderCard(item: OutfitImageCard) {
        val binding = viewBinding
        card = item
        if (mode == OutfitCardMode.STRIP) {
            val params = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            // flushEnd removes the end margin. The params are reassigned only when the margin
            // changes, which avoids a needless layout pass.
            val endMargin = if (item.flushEnd) 0 else 4.dp
            if (params.marginEnd != endMargin) {
                params.marginEnd = endMargin
                binding.root.layoutParams = params
            }
        }
        binding.pageLoadingContent.isVisible = item.loading
        if (item.loading) {
            if (!binding.pageProgress.isAnimating) {
                binding.pageProgress.playAnimation()
            }
        } else {
            binding.pageProgress.cancelAnimation()
        }
        // A disabled root does not fire its click listeners, so a loading card cannot be opened.
        binding.root.isEnabled = !item.loading
        binding.moreEntryShadow.isVisible = item.more || item.loading
        val targetMoreShadow = if (item.loading) loadingShadow else moreShadow
        // Compares by identity, so the background is set again only when switching between the
        // loading shadow and the more shadow.
        if (binding.moreEntryShadow.background !== targetMoreShadow) {
            binding.moreEntryShadow.background = targetMoreShadow
        }
        binding.moreEntryBackdrop.isVisible = item.more
        binding.moreEntryTint.isVisible = item.more
        // card was set to item above, so this is item.more.
        if (card?.more == true) {
            moreBackground.setColor(
                DotsModuleCenter.appAbilityModule.getColor(
                    context,
                    if (item.lightTheme) R.color.dots_outfit_toolbar_light_background else R.color.dots_outfit_toolbar_gray_background
                )
            )
            moreBackground.setStroke(
                if (item.lightTheme) 0 else 0.5.dpF.toInt(),
                DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_control_border_dark)
            )
            binding.moreEntryTint.background = moreBackground
            binding.cardContainer.background = moreOutline
        } else {
            // Loading takes priority over STRIP. Any other card gets the default background.
            binding.cardContainer.background = DotsModuleCenter.appAbilityModule.getDrawable(
                context,
                when {
                    item.loading -> R.drawable.dots_outfit_page_loading_background
                    mode == OutfitCardMode.STRIP -> R.drawable.dots_outfit_strip_card_bg
                    else -> R.drawable.dots_outfit_card_background
                }
            )
        }
        binding.moreLabel.background = null
        binding.cardContainer.isActivated = card?.more == true && !item.lightTheme
        binding.moreLabel.setTextColor(
            DotsModuleCenter.appAbilityModule.getColor(
                context,
                if (item.lightTheme) R.color.dots_outfit_title else R.color.dots_outfit_surface
            )
        )
        binding.moreLabel.isVisible = item.more
        // Hidden for more cards. While loading, the image is shown only on API 31 and up, where it
        // can be blurred.
        binding.image.isVisible = item.more.not() && (item.loading.not() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        // A loading card shows the bundled placeholder resource. Otherwise item.uri is used, and
        // the !! throws if it is null.
        val url = (if (item.loading) UriUtil.getUriForResourceId(R.drawable.dots_outfit_page_loading_placeholder).toString() else item.uri)!!
        // Alpha removal is forced off while loading.
        val removeImageAlpha = item.loading.not() && item.removeImageAlpha
        if (item.more) {
            loadedUrl = null
        } else if (loadedUrl != url || lastLoadFlag != removeImageAlpha) {
            // STRIP uses a 48dp square. Other modes use the measured width, or a quarter of the
            // screen width before layout, with a 4:3 height; for example, a 1080px screen gives w
            // = 270 and h = 360.
            val w = if (this.mode == OutfitCardMode.STRIP) 48.dp else binding.image.width.takeIf { width -> width > 0 } ?: (context.resources.displayMetrics.widthPixels / 4)
            val h = if (this.mode == OutfitCardMode.STRIP) w else w * 4 / 3
            binding.image.setImageUri(
                url,
                removeImageAlpha,
                w,
                h,
            )
            loadedUrl = url
            lastLoadFlag = removeImageAlpha
        }
        binding.root.contentDescription = item.description
        binding.root.isSelected = item.selected && !item.manageMode && !item.more
        binding.selection.isVisible = item.selected && !item.manageMode && !item.more
        binding.selection.background = if (mode == OutfitCardMode.HISTORY) historySelectedBorder else selectedBorder
        binding.remove.isVisible = item.manageMode && !item.more
        binding.remove.isEnabled = !item.removing
        binding.remove.alpha = if (item.removing) 0.5f else 1f
        // Busy and failed overlays are never shown on more cards.
        val showBusyOrFailed = (item.busy || item.failed) && !item.more
        // A loading card uses the loading mask drawable. Busy and failed cards use the flat mask
        // color.
        binding.busyMask.setBackgroundResource(if (item.loading) R.drawable.dots_outfit_page_loading_mask else R.color.dots_outfit_busy_mask)
        binding.busyMask.isVisible = showBusyOrFailed || item.loading
        binding.busyOverlay.isVisible = showBusyOrFailed
        binding.starLottie.isVisible = showBusyOrFailed && item.busy
        binding.timeoutIcon.isVisible = showBusyOrFailed && item.failed
        // The text is set even when the label is hidden: "timeout" when failed, otherwise
        // "trying".
        binding.busyLabel.text = DotsModuleCenter.appAbilityModule.getString(if (item.failed) R.string.dots_outfit_timeout else R.string.dots_outfit_trying)
        // The star animation plays only for a busy card and is paused in every other state.
        if (showBusyOrFailed && item.busy) {
            if (!binding.starLottie.isAnimating) {
                binding.starLottie.playAnimation()
            }
        } else {
            binding.starLottie.pauseAnimation()
        }
        // Blurs the image behind the busy, failed and loading states: 6dp converted to pixels
        // while loading, otherwise a radius of 12px.
        binding.image.setBlurEffect(
            isActive = showBusyOrFailed || item.loading,
            radius = if (item.loading) 6.dp.toFloat() else 12f,
        )
        // The unread dot appears only if the card is not selected, busy, failed, in manage mode or
        // a more entry.
        val showUnread = item.unread && !item.selected && !showBusyOrFailed && !item.manageMode && !item.more
        binding.unreadDot.isVisible = showUnread
        // The notch cut for the unread dot is used only in STRIP mode.
        binding.cardContainer.setHasUnreadNotch(mode == OutfitCardMode.STRIP && showUnread)
        // Dims the image while the card is busy or failed.
        binding.image.alpha = if (showBusyOrFailed) 0.55f else 1f
    }

    // Does nothing below API 31. Passing null removes any blur applied by an earlier render.
    private fun View.setBlurEffect(isActive: Boolean, radius: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return
        }
        setRenderEffect(
            if (isActive) {
                RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
            } else {
                null
            }
        )
    }
}
