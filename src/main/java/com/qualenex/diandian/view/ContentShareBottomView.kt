/*
 * Builds a share panel from an inflated layout. Six share entries and a close icon report taps
 * through listeners, as a ShareType or as the close callback, and each entry's layout dims its
 * icon while pressed. Window insets raise the scroll container's bottom padding above the system
 * bars. Callers choose the visible entries with setButtonVisibilities, which posts a recomputation
 * of the horizontal spacing, and onLayout repeats that whenever the bounds change. Whether the
 * note entry can appear also depends on a switch read from the default config center during
 * construction.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.databinding.ContentShareBottomLayoutBinding
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.ext.setVisibleWithAction

class ContentShareBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * There is one value per share entry, and each entry's click handler passes its own value to
     * the share listener.
     */
    enum class ShareType {
        SAVE_IMAGE,
        GENERATE_IMAGE,
        GENERATE_LINK,
        XHS_NOTE,
        WECHAT,
        WECHAT_MOMENTS
    }

    /**
     * As a fun interface it can be created from a lambda, which is how the lambda overload of
     * setOnShareClickListener wraps its argument.
     */
    fun interface OnShareClickListener {
        fun onShare(shareType: ShareType)
    }

    private fun onCloseClick(view: View) {
        closeListener?.invoke()
    }

    private fun onSaveImageClick(view: View) {
        shareClickListener?.onShare(ShareType.SAVE_IMAGE)
    }

    private fun onGenerateImageClick(view: View) {
        shareClickListener?.onShare(ShareType.GENERATE_IMAGE)
    }

    private fun onGenerateLinkClick(view: View) {
        shareClickListener?.onShare(ShareType.GENERATE_LINK)
    }

    private fun onWechatClick(view: View) {
        shareClickListener?.onShare(ShareType.WECHAT)
    }

    private fun onWechatMomentsClick(view: View) {
        shareClickListener?.onShare(ShareType.WECHAT_MOMENTS)
    }

    private fun onXhsNoteClick(view: View) {
        shareClickListener?.onShare(ShareType.XHS_NOTE)
    }

    // Dims the icon while it is pressed and restores it on release or cancel.
    private fun onIconTouch(
        iconView: View,
        touchedView: View,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> iconView.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> iconView.alpha = 1f
        }
        // Returning false leaves the event unconsumed, so the entry's click listener still runs
        // after the alpha change.
        return false
    }

    /**
     * This must stay above basePaddingBottom and the init block, because both read it and
     * initializers run in declaration order.
     */
    val binding: ContentShareBottomLayoutBinding =
        ContentShareBottomLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    /**
     * This is the layout's own bottom padding before any inset. applyBottomInset always adds to
     * this value, not to the current padding, so repeated inset passes do not add up.
     */
    private val basePaddingBottom = binding.scrollContainer.paddingBottom
    /**
     * This is 24 dp converted to pixels with the system display metrics, e.g. 72 px at density
     * 3.0. It is used both as the row's side padding and as the gap between visible entries.
     */
    private val itemSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        Resources.getSystem().displayMetrics
    ).toInt()
    /**
     * Read once during construction and consulted only by setButtonVisibilities. The last
     * argument, false, is passed as the default.
     */
    private var panelV3Enabled = getDefaultCenter().getValueNotNull(
        "diandian_share_panel_v3_switch",
        object : TypeToken<Boolean>() {}.type,
        false
    )

    private var shareClickListener: OnShareClickListener? = null
    private var closeListener: (() -> Unit)? = null

    /**
     * Runs after the properties above, so the binding and the base padding already exist.
     */
    init {
        initClickListeners()
        initWindowInsets()
    }

    private fun initClickListeners() {
        binding.closeImage.setOnClickListener(::onCloseClick)
        setIconTouchListener(binding.closeImage, binding.closeImage)
        binding.shareSaveImageLayout.setOnClickListener(::onSaveImageClick)
        setIconTouchListener(binding.shareSaveImageLayout, binding.saveImage)
        binding.shareGenerateImageLayout.setOnClickListener(::onGenerateImageClick)
        setIconTouchListener(binding.shareGenerateImageLayout, binding.generateImage)
        binding.shareGenerateLinkLayout.setOnClickListener(::onGenerateLinkClick)
        setIconTouchListener(binding.shareGenerateLinkLayout, binding.generateLink)
        binding.shareXhsNoteLayout.setOnClickListener(::onXhsNoteClick)
        setIconTouchListener(binding.shareXhsNoteLayout, binding.xhsNoteIcon)
        binding.shareWechatLayout.setOnClickListener(::onWechatClick)
        setIconTouchListener(binding.shareWechatLayout, binding.wechatIcon)
        binding.shareWechatMoment.setOnClickListener(::onWechatMomentsClick)
        setIconTouchListener(binding.shareWechatMoment, binding.wechatMomentIcon)
    }

    fun setOnShareClickListener(listener: OnShareClickListener) {
        shareClickListener = listener
    }

    fun setOnShareClickListener(onShareClick: (ShareType) -> Unit) {
        shareClickListener = OnShareClickListener { shareType -> onShareClick(shareType) }
    }

    private fun initWindowInsets() {
        // Keeps the panel content above the largest of the bottom system insets.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val navigationInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val tappableInsets = windowInsets.getInsets(WindowInsetsCompat.Type.tappableElement())
            val gestureInsets =
                windowInsets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures())
            // For example, a navigation bar inset of 48 px and a gesture inset of 66 px give 66
            // px.
            applyBottomInset(
                maxOf(
                    navigationInsets.bottom,
                    systemInsets.bottom,
                    tappableInsets.bottom,
                    gestureInsets.bottom
                )
            )
            // The insets are returned as received.
            windowInsets
        }
        // This asks for an inset pass, so the padding is applied even if insets were dispatched
        // before the listener was set.
        ViewCompat.requestApplyInsets(this)
    }

    /**
     * Worked example: with a base of 16 px, an inset of 66 px gives 82 px, and a later inset of 0
     * brings it back to 16 px.
     */
    fun applyBottomInset(bottomInset: Int) {
        val targetBottom = basePaddingBottom + bottomInset
        // Skipping equal values avoids setPadding and relayout requests when an inset pass brings
        // no change.
        if (binding.scrollContainer.paddingBottom != targetBottom) {
            binding.scrollContainer.setPadding(
                binding.scrollContainer.paddingLeft,
                binding.scrollContainer.paddingTop,
                binding.scrollContainer.paddingRight,
                targetBottom
            )

            binding.root.requestLayout()
            requestLayout()
        }
    }

    /**
     * The order of this list decides which visible entry counts as first and so gets no start
     * margin.
     */
    private fun getVisibleButtons(): List<View> {
        return listOf(
            binding.shareWechatLayout,
            binding.shareWechatMoment,
            binding.shareGenerateImageLayout,
            binding.shareGenerateLinkLayout,
            binding.shareSaveImageLayout,
            binding.shareXhsNoteLayout
        ).filter { it.visibility == View.VISIBLE }
    }

    private fun updateButtonMargins() {
        var visibleButtons = getVisibleButtons()
        // With no visible entries, both the padding and the margins are left as they were.
        if (visibleButtons.isEmpty()) {
            return
        }
        binding.shareLayoutRoot.setPadding(
            itemSpacing,
            binding.shareLayoutRoot.paddingTop,
            itemSpacing,
            binding.shareLayoutRoot.paddingBottom
        )

        // Worked example: with three visible entries and a spacing of 72 px, the start margins
        // become 0, 72 and 72.
        visibleButtons.forEachIndexed { index, button ->
            val layoutParams = button.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMarginStart(if (index > 0) itemSpacing else 0)
            button.layoutParams = layoutParams
        }
    }

    fun setButtonVisibilities(
        saveImageVisible: Boolean = true,
        generateImageVisible: Boolean = true,
        generateLinkVisible: Boolean = true,
        xhsNoteVisible: Boolean = true,
        wechatVisible: Boolean = true,
        wechatMomentVisible: Boolean = true,
        xhsNoteNeedsV3: Boolean = true
    ) {
        // The note entry may additionally depend on the v3 share panel switch.
        val shouldShowXhsNote = xhsNoteVisible && (!xhsNoteNeedsV3 || panelV3Enabled)

        binding.shareSaveImageLayout.setVisibleWithAction(saveImageVisible)
        binding.shareGenerateImageLayout.setVisibleWithAction(generateImageVisible)
        binding.shareGenerateLinkLayout.setVisibleWithAction(generateLinkVisible)
        binding.shareXhsNoteLayout.setVisibleWithAction(shouldShowXhsNote)
        binding.shareWechatLayout.setVisibleWithAction(wechatVisible)
        binding.shareWechatMoment.setVisibleWithAction(wechatMomentVisible)

        // This runs later from the view's message queue rather than inline, so getVisibleButtons
        // reads the visibilities as they stand at that time.
        post(::updateButtonMargins)
    }

    fun setCloseVisible(visible: Boolean, listener: (() -> Unit)?) {
        // GONE removes the title bar's space. The listener is stored whatever the visibility, and
        // passing null clears it.
        binding.titleBar.visibility = if (visible) View.VISIBLE else View.GONE
        closeListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Restricting this to changed bounds matters because assigning layout params requests
        // another layout, and that pass normally has unchanged bounds.
        if (changed) {
            updateButtonMargins()
        }
    }

    /**
     * The listener captures iconView, so the dimmed view can differ from the touched one, as with
     * each share entry and its icon.
     */
    private fun setIconTouchListener(touchView: View, iconView: View) {
        touchView.setOnTouchListener(
            View.OnTouchListener { touchedView, event -> onIconTouch(iconView, touchedView, event) }
        )
    }
}
