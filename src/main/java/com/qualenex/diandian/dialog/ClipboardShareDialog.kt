/*
 * Shows a bottom-anchored dialog that previews a clipboard card, takes an optional message and
 * reports the user's choice to an IClipboardShareDialogListener. onCreate inflates the binding,
 * then sets up the window, card, input and buttons in that order. The listener must be set before
 * show() to receive onSecondaryAction, and before any button is used to receive onCardAction or
 * onPrimaryAction. Sending, by keyboard action or the send icon, trims the text, notifies the
 * listener and dismisses. Input is capped at 500 characters by a nested filter that truncates
 * pasted text and throttles a toast.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.facebook.drawee.generic.RoundingParams
import com.qualenex.diandian.clipboard.ClipboardCardInfo
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.clipboard.IClipboardShareDialogListener
import com.qualenex.diandian.extension.loadImageWithFallback
import com.qualenex.diandian.uikit.R
import com.qualenex.diandian.uikit.databinding.DialogClipboardShareBinding
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.SkinManager
import java.util.Locale

class ClipboardShareDialog(
    context: Context,
    private val cardInfo: ClipboardCardInfo,
    private val shareManager: ClipboardShareManager,
    private val userName: String,
    private val isGroupChat: Boolean
) : Dialog(context, R.style.ClipboardShareDialogStyle) {

    /**
     * Assigned in onCreate, so the setup methods must run after it; touching the binding earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogClipboardShareBinding
    private var listener: IClipboardShareDialogListener? = null

    fun setListener(listener: IClipboardShareDialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogClipboardShareBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        setupWindow()
        setupCardView()
        setupInput()
        setupButtons()

        // The grey-scale callback is a no-op, and the whole call is skipped when the skin manager
        // has no default instance.
        SkinManager.getDefaultInstance()?.trackDialogWithGreyScale(this, object : SkinManager.GreyScaleEnableListener {
            override fun onGreyScaleChange(window: Window?) {}
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs each time the dialog window regains focus, so the clipboard is checked again
            // when the user comes back from another app or screen.
            shareManager.checkClipboardOnFocus()
        }
    }

    private fun setupWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                // Fixed at 462dp using the system display metrics rather than the context's; at
                // density 3.0 that is 1386px.
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    462f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
        // An outside tap dismisses without going through notifyCancel, so the listener gets no
        // onPrimaryAction in that case.
        setCanceledOnTouchOutside(true)
    }

    private fun setupCardView() {
        val cardView = binding.cardLayout.root
        bindCardInfo(cardView)
    }

    private fun setupInput() {
        binding.etInput.hint = "给点点发消息..."
        setupInputLengthFilter()

        // Consumes only IME_ACTION_SEND; returning false for other actions leaves their default
        // handling in place.
        binding.etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitShare()
                true
            } else {
                false
            }
        }
    }

    private fun setupInputLengthFilter() {
        val editText = binding.etInput
        // Any LengthFilter already on the field, such as one from a layout maxLength, is replaced,
        // so 500 wins over that value.
        val maxLength = 500
        // Replace any plain length filter with one that also shows a toast when the limit is hit
        val sanitizedFilters = editText.filters
            .orEmpty()
            .map { filter ->
                if (filter is InputFilter.LengthFilter) {
                    MaxLengthToastFilter(maxLength) { showMaxLengthReachedToast() }
                } else {
                    filter
                }
            }
            .toMutableList()

        // Adds the toast filter only if mapping produced none, so the field never ends up with two
        // of them.
        val hasCustomFilter = sanitizedFilters.any { it is MaxLengthToastFilter }
        if (!hasCustomFilter) {
            sanitizedFilters.add(MaxLengthToastFilter(maxLength) { showMaxLengthReachedToast() })
        }

        editText.filters = sanitizedFilters.toTypedArray()
    }

    private fun setupButtons() {
        binding.ivClose.setOnClickListener {
            notifyCancel()
        }

        binding.ivSend.setOnClickListener {
            submitShare()
        }
    }

    private fun submitShare() {
        // Null text becomes an empty string, and an empty message still goes to onCardAction.
        val message = binding.etInput.text?.toString()?.trim().orEmpty()
        listener?.onCardAction(cardInfo, message, userName, isGroupChat)
        dismiss()
    }

    private fun notifyCancel() {
        listener?.onPrimaryAction(userName, isGroupChat)
        dismiss()
    }

    private fun showMaxLengthReachedToast() {
        Toast.makeText(
            context,
            context.getString(R.string.clipboard_input_max_length_tips),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun bindCardInfo(view: android.view.View) {
        val ivCover = view.findViewById<XYImageView>(R.id.iv_cover)
        val flCoverBg = view.findViewById<android.view.View>(R.id.fl_cover_bg)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)

        tvTitle.text = cardInfo.title
        tvContent.text = cardInfo.subTitle.orEmpty()

        // Matches "personal" or "user" in any case; these get an oval border and a circular cover,
        // everything else a bordered image with 12dp corners.
        val isPersonal = cardInfo.cardType.lowercase(Locale.ROOT) in listOf("personal", "user")
        val borderRes = if (isPersonal) {
            R.drawable.xhs_card_image_oval_border
        } else {
            R.drawable.xhs_card_image_border
        }
        flCoverBg.setBackgroundResource(borderRes)

        // Without a cover URL the border is still applied, but no image is loaded.
        cardInfo.coverUrl?.let { url ->
            val hierarchy = ivCover.hierarchy
            if (isPersonal) {
                hierarchy.setRoundingParams(RoundingParams.asCircle())
            } else {
                hierarchy.setRoundingParams(
                    RoundingParams.fromCornersRadius(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).toInt().toFloat()
                    )
                )
            }
            // Before layout the view reports 0, so 56dp is used instead; at density 2.75 that
            // gives 154px.
            val width = ivCover.width.takeIf { it > 0 }
                ?: TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            val height = ivCover.height.takeIf { it > 0 }
                ?: TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ivCover.loadImageWithFallback(
                firstUrl = url,
                width = width,
                height = height
            )
        }
    }

    override fun show() {
        super.show()
        // Fires after super.show() on every call to show(), so a listener set after showing misses
        // it.
        listener?.onSecondaryAction(userName, isGroupChat)
    }

    private class MaxLengthToastFilter(
        private val maxLength: Int,
        private val onLimitReached: () -> Unit
    ) : InputFilter {

        /**
         * Starts at 0, so the first limit hit toasts once the device has been up for more than a
         * second.
         */
        private var lastToastTime: Long = 0L

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val destLength = dest?.length ?: 0
            // Length of dest that survives the edit. For dest "hello" with dstart 1 and dend 3,
            // kept is 5 - 2 = 3, and remaining is 500 - 3 = 497.
            val keptLength = destLength - (dend - dstart)
            val remaining = maxLength - keptLength

            // No room left, so the whole insertion is rejected by returning an empty sequence.
            if (remaining <= 0) {
                notifyLimitReached()
                return ""
            }

            // The insertion is longer than the room left and is cut. With 3 left, pasting "abcdef"
            // keeps "abc".
            if (source != null && remaining < (end - start)) {
                var newEnd = start + remaining
                // Do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source[newEnd - 1]) &&
                    newEnd < end &&
                    Character.isLowSurrogate(source[newEnd])
                ) {
                    // Backs off one char so an emoji's high surrogate is not kept without its low
                    // half; if that leaves nothing, the insertion is rejected.
                    newEnd -= 1
                    if (newEnd == start) {
                        notifyLimitReached()
                        return ""
                    }
                }
                notifyLimitReached()
                return source.subSequence(start, newEnd)
            }

            // Null tells the framework to accept the source unchanged.
            return null
        }

        private fun notifyLimitReached() {
            val now = SystemClock.elapsedRealtime()
            // At most one toast per 1000ms of elapsedRealtime, so held keys or repeated pastes do
            // not stack toasts.
            if (now - lastToastTime >= 1000L) {
                lastToastTime = now
                onLimitReached()
            }
        }
    }
}
