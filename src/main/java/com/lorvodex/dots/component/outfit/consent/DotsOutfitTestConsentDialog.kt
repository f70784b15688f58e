/*
 * Shows a bottom-sheet consent prompt before a try-on flow, and runs the caller's callback only
 * after the user ticks the consent box and presses start. The companion's withConsent is the entry
 * point. It finds an Activity from the context and skips the dialog when the current user already
 * has a stored consent flag. It also refuses a second dialog while a tag on the decor view is set,
 * and on consent it stores the flag and calls the callback. onCreate wires the listeners once,
 * onStart subscribes to theme changes whose callback repaints every color and drawable, and onStop
 * undoes the subscription, the pending hint timer and the lifecycle observer.
 */
package com.lorvodex.dots.component.outfit.consent

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsComponentDialogOutfitTestConsentBinding
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * onAgree runs when the agreement link inside the description is tapped. onConsented runs after
 * the start button is pressed with the box ticked and the dialog dismissed.
 */
class DotsOutfitTestConsentDialog(
    private val activity: Activity,
    private val helper: IDotsMessageTrackHelper?,
    private val onAgree: () -> Unit,
    private val onConsented: () -> Unit
) : BottomSheetDialog(activity, R.style.DotsComponentOutfitTestConsentDialog) {

    private val binding = DotsComponentDialogOutfitTestConsentBinding.inflate(layoutInflater)
    /**
     * Null when the activity is not a LifecycleOwner, in which case nothing cancels the dialog
     * when the host is destroyed.
     */
    private val hostLifecycle = (activity as? LifecycleOwner)?.lifecycle
    /**
     * Handle returned by the theme subscription. It is replaced on each onStart and closed and
     * cleared in onStop.
     */
    private var subscription: AutoCloseable? = null
    /**
     * One shared instance, so that removeCallbacks can match the exact Runnable that was passed to
     * postDelayed.
     */
    private val hideHintRunnable = Runnable { hideHint() }
    /**
     * Added in onStart and removed in onStop, so repeated show and hide cycles never register it
     * twice.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        hostLifecycle?.addObserver(lifecycleObserver)
        // 配色在回调中应用
        subscription = DotsModuleCenter.appAbilityModule.observeThemeChange(context) { bindContent() }
        // Skipping the collapsed state opens the sheet fully, and dragging down hides it instead
        // of stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        window?.setDimAmount(0.5f)
    }

    override fun onStop() {
        // Closing first stops theme callbacks from repainting a stopped dialog. The pending hide
        // is then dropped and run at once, so the hint is never left visible for the next show.
        subscription?.close()
        subscription = null
        binding.hintLayout.removeCallbacks(hideHintRunnable)
        hideHintRunnable.run()
        hostLifecycle?.removeObserver(lifecycleObserver)
        super.onStop()
    }

    /**
     * Every color and drawable is read through appAbilityModule and built fresh, so each theme
     * callback replaces the whole palette, including the link text rebuilt below.
     */
    private fun bindContent() {
        binding.root.background = GradientDrawable().apply {
            setColor(
                DotsModuleCenter.appAbilityModule.getColor(
                    context,
                    R.color.dots_component_outfit_consent_background
                )
            )
            // The value passes through dpToPx, so on a density 3.0 screen this is 36 px.
            cornerRadius = 12f.dpToPx().toFloat()
        }
        binding.titleText.setTextColor(
            DotsModuleCenter.appAbilityModule.getColor(
                context,
                R.color.dots_component_outfit_consent_title
            )
        )
        binding.closeButton.imageTintList = ColorStateList.valueOf(
            DotsModuleCenter.appAbilityModule.getColor(
                context,
                R.color.dots_component_outfit_consent_icon_tint
            )
        )
        binding.descriptionText.apply {
            setTextColor(
                DotsModuleCenter.appAbilityModule.getColor(
                    context,
                    R.color.dots_component_outfit_consent_description
                )
            )
            text = buildAgreementText()
        }
        // A StateListDrawable uses the first state that matches, so the checked entry must come
        // before the empty catch-all.
        binding.consentCheckbox.buttonDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked),
                InsetDrawable(
                    DotsModuleCenter.appAbilityModule.getDrawable(
                        binding.consentCheckbox.context,
                        R.drawable.dots_component_outfit_consent_checked
                    ),
                    1f.dpToPx()
                )
            )
            addState(
                intArrayOf(),
                DotsModuleCenter.appAbilityModule.getDrawable(
                    binding.consentCheckbox.context,
                    R.drawable.dots_component_outfit_consent_unchecked
                )
            )
        }
        // The order matches the drawable states: checked takes the button color and every other
        // state takes the icon tint.
        binding.consentCheckbox.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                DotsModuleCenter.appAbilityModule.getColor(
                    binding.consentCheckbox.context,
                    R.color.dots_component_outfit_consent_button
                ),
                DotsModuleCenter.appAbilityModule.getColor(
                    binding.consentCheckbox.context,
                    R.color.dots_component_outfit_consent_icon_tint
                )
            )
        )
        binding.hintLayout.background = DotsOutfitConsentHintDrawable(context)
        binding.hintText.setTextColor(
            DotsModuleCenter.appAbilityModule.getColor(
                context,
                R.color.dots_component_outfit_consent_hint_text
            )
        )
        binding.startButton.background = GradientDrawable().apply {
            setColor(
                DotsModuleCenter.appAbilityModule.getColor(
                    binding.startButton.context,
                    R.color.dots_component_outfit_consent_button
                )
            )
            cornerRadius = 24f.dpToPx().toFloat()
        }
    }

    private fun bindListeners() {
        // Closing counts as a rejection. cancel still goes through dismiss, so the decor tag is
        // cleared there too.
        binding.closeButton.setOnClickListener {
            helper?.reject()
            cancel()
        }
        binding.descriptionText.apply {
            // Without LinkMovementMethod the ClickableSpan gets no taps. The transparent highlight
            // hides the press background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = DotsModuleCenter.appAbilityModule.getColor(
                context,
                android.R.color.transparent
            )
        }
        // Only ticking the box hides the hint and drops its timer. Unticking leaves the hint as it
        // is.
        binding.consentCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.hintLayout.removeCallbacks(hideHintRunnable)
                hideHintRunnable.run()
            }
        }
        // CompoundButton toggles before it calls the click listener, so the tracked value is the
        // state after the click.
        binding.consentCheckbox.setOnClickListener {
            helper?.trackCheckboxClick(binding.consentCheckbox.isChecked)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            binding.hintLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        binding.startButton.setOnClickListener {
            // Ignores taps that arrive while the host activity is finishing or already destroyed.
            if (activity.isFinishing || activity.isDestroyed) return@setOnClickListener
            helper?.trackStartClick(binding.consentCheckbox.isChecked)
            // With the box unticked, the hint shows for 3000 ms. Removing the old callback first
            // restarts that window on each tap, so an earlier timer cannot hide it early.
            if (!binding.consentCheckbox.isChecked) {
                binding.hintLayout.visibility = View.VISIBLE
                binding.hintLayout.removeCallbacks(hideHintRunnable)
                binding.hintLayout.postDelayed(hideHintRunnable, 3000)
                return@setOnClickListener
            }
            // The dismiss listener clears the decor tag before onConsented runs.
            dismiss()
            onConsented.invoke()
        }
    }

    /**
     * Formats the agreement phrase into the description, then makes its first occurrence
     * clickable. For example, an 8-character phrase found at index 10 gets a span from 10 up to,
     * but not including, 18. If the phrase is not found, the text is returned without a span.
     */
    private fun buildAgreementText(): CharSequence {
        val gateway = DotsModuleCenter.appAbilityModule
        val agreement = gateway.getString(
            R.string.dots_component_outfit_consent_agreement
        )
        val description = gateway.getString(
            R.string.dots_component_outfit_consent_description,
            agreement
        )
        val linkStartIndex = description.indexOf(agreement)
        return SpannableString(description).apply {
            if (linkStartIndex < 0) return@apply
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        helper?.trackAgreementClick()
                        onAgree.invoke()
                    }

                    // Called whenever the span is drawn, so the link always uses the current theme
                    // color and never shows an underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = DotsModuleCenter.appAbilityModule.getColor(
                            context,
                            R.color.dots_component_outfit_consent_link
                        )
                        ds.isUnderlineText = false
                    }
                },
                linkStartIndex,
                linkStartIndex + agreement.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun hideHint() {
        binding.hintLayout.visibility = View.GONE
    }

    /**
     * Uses the system display metrics rather than the dialog's context, and truncates toward zero,
     * so 1.7 px becomes 1.
     */
    private fun Float.dpToPx(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    companion object {
        /**
         * Returns without doing anything if no Activity can be found or the activity is finishing
         * or destroyed.
         */
        fun withConsent(
            context: Context,
            helper: IDotsMessageTrackHelper?,
            onAgree: () -> Unit
        ) {
            val activity = findActivity(context) ?: return
            if (activity.isFinishing || activity.isDestroyed) return
            // The key is scoped to the user. With an empty user id the flag is never read or
            // written, so the dialog shows on every call.
            val currentUserId = DotsModuleCenter.accountModule.userId
            val storageKey = "${currentUserId}_dots_outfit_test_consent"
            // 如果已经同意过，直接执行后续逻辑
            if (currentUserId.isNotEmpty() && XhsKV.getDefaultKV().getBoolean(storageKey, false)) {
                onAgree.invoke()
                return
            }
            val decorView = activity.window.decorView
            // 弹窗已在展示时不再重复弹出
            if (decorView.getTag(R.id.dots_component_outfit_consent_dialog) != null) return
            lateinit var dialog: DotsOutfitTestConsentDialog
            // Tapping the agreement link opens the protocol page through the router. onConsented
            // checks that the account has not changed before it stores the flag and calls the
            // caller's callback.
            dialog = DotsOutfitTestConsentDialog(
                activity = activity,
                helper = helper,
                onAgree = {
                    DotsModuleCenter.routerModule.openLink(
                        activity,
                        "https://app.example/protocol?protocolName=ai-try-on"
                    )
                },
                onConsented = {
                    // 跳转试穿前校验账号一致性
                    if (DotsModuleCenter.accountModule.userId != currentUserId) {
                        // The account changed while the dialog was open, so nothing is stored and
                        // the callback is not run.
                        dotsLogger.w("DotsOutfitTestConsent", "skip test navigation: account changed during consent")
                    } else {
                        if (currentUserId.isNotEmpty()) {
                            XhsKV.getDefaultKV().putBoolean(storageKey, true)
                        }
                        onAgree.invoke()
                    }
                }
            )
            // The tag is set before show and cleared only in the dismiss listener. Close, cancel,
            // host destruction and start all clear it through that path.
            decorView.setTag(R.id.dots_component_outfit_consent_dialog, dialog)
            dialog.setOnShowListener { helper?.trackDialogShow() }
            dialog.setOnDismissListener { decorView.setTag(R.id.dots_component_outfit_consent_dialog, null) }
            dialog.show()
        }

        /**
         * Unwraps ContextWrapper layers until it reaches an Activity. It returns null for an
         * application context or any base context that is not a wrapper.
         */
        fun findActivity(context: Context): Activity? {
            var current = context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            return null
        }
    }
}
