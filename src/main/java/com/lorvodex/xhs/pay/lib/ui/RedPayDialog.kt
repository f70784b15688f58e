/*
 * Shows a bottom-anchored dialog where the user picks Alipay or WeChat Pay, confirms, and the
 * payment is handed to a PayModel. Builder.build copies the order fields, listener and tracker
 * into a new instance. onCreate inflates the layout, wires the click handlers and shows the
 * amount. Button clicks flip alipaySelected and redraw the radio icons, and confirm starts the
 * matching payment before dismissing. The shared payStarted flag lets the dismiss listener tell a
 * confirmed payment from a cancel, which it reports to the listener as an error.
 */
package com.lorvodex.xhs.pay.lib.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.model.PayListener
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.model.PayModel
import com.lorvodex.xhstheme.SkinConfig

/**
 * The constructor is private, so instances come only from Builder.build, which fills every order
 * field before the dialog is shown.
 */
internal class RedPayDialog private constructor(context: Activity) : Dialog(context) {
    /**
     * False means WeChat Pay is the channel selected when the dialog opens; submitPayment reads
     * this flag to pick the payment call.
     */
    private var alipaySelected = false
    private var context: Activity = context

    /**
     * Builder.build overwrites these four before show; an empty amount leaves the default "0" text
     * that setupDialog writes.
     */
    private var orderId = ""
    private var tradeNo = ""
    private var subject = ""
    private var amount = ""
    private var payListener: PayListener? = null

    /**
     * lateinit: only Builder.build assigns it, so submitPayment would throw
     * UninitializedPropertyAccessException on an instance built any other way.
     */
    private lateinit var payModel: PayModel
    private var uiTrack: PayDiaLogUiTrack? = null
    
    // 标记, 如果因为用户取消，而不是跳转支付导致的取消.
    private var payStarted = false
    
    /**
     * The lookup runs on first access, which must come after setContentView in setupDialog, or
     * findViewById finds nothing for the lazy value to cache.
     */
    private val realPayTipTvLazy = lazy { 
        findViewById<TextView>(R.id.realPayTipTv)
    }
    
    private val realPayTipTv: TextView
        get() {
            // Each accessor and method first asks PatchProxy with its own id; if the result
            // reports supported, that result is used and the normal body is skipped.
            val result = PatchProxy.proxy0Para(this, RedPayDialog::class.java, 57937)
            if (result.isSupported) return result.result as TextView
            return realPayTipTvLazy.value
        }

    private val confirmBtnLazy = lazy {
        findViewById<TextView>(R.id.confirmBtn)
    }
    
    private val confirmBtn: TextView
        get() {
            val result = PatchProxy.proxy0Para(this, RedPayDialog::class.java, 57939)
            if (result.isSupported) return result.result as TextView
            return confirmBtnLazy.value
        }

    private val aliPayBtnLazy = lazy {
        findViewById<TextView>(R.id.aliPayBtn)
    }
    
    private val aliPayBtn: TextView
        get() {
            val result = PatchProxy.proxy0Para(this, RedPayDialog::class.java, 57940)
            if (result.isSupported) return result.result as TextView
            return aliPayBtnLazy.value
        }

    private val wechatPayBtnLazy = lazy {
        findViewById<TextView>(R.id.wechatPayBtn)
    }
    
    private val wechatPayBtn: TextView
        get() {
            val result = PatchProxy.proxy0Para(this, RedPayDialog::class.java, 57941)
            if (result.isSupported) return result.result as TextView
            return wechatPayBtnLazy.value
        }

    private fun refreshAmountText() {
        if (PatchProxy.proxyVoid0Para(this, RedPayDialog::class.java, 57944)) return
        // Only a non-empty amount replaces the "0" text, so amount "12.50" is formatted into
        // redpay_real_pay_amount while "" keeps "0".
        if (amount.isNotEmpty()) {
            realPayTipTv.text = String.format(context.getString(R.string.redpay_real_pay_amount), amount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setupDialog must run before refreshAmountText, because it writes the "0" default that
        // the refresh then replaces.
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, RedPayDialog::class.java, 57942)) return
        uiTrack?.trackDialogShow()
        setupDialog()
        refreshAmountText()
    }

    private fun setupDialog() {
        if (PatchProxy.proxyVoid0Para(this, RedPayDialog::class.java, 57947)) return
        // The layout must be set before any of the lazy view accessors below are read.
        setContentView(R.layout.redpay_choose_channel_dialog)
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setWindowAnimations(R.style.redpay_dialog_animation_from_bottom)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // The listener fires both when the user cancels (back key or touch outside) and when
        // submitPayment calls dismiss().
        setOnDismissListener { 
            handleDialogDismiss(it)
        }

        // 默认总价是 0 元
        realPayTipTv.text = String.format(context.getString(R.string.redpay_real_pay_amount), "0")

        // 初始化所有点击事件
        confirmBtn.setOnClickListener(::onConfirmClick)
        aliPayBtn.setOnClickListener(::onAliPayClick)
        wechatPayBtn.setOnClickListener(::onWechatPayClick)

        // Draws the initial radio state, WeChat checked, since alipaySelected starts false.
        updateChannelSelection()
    }

    private fun handleDialogDismiss(dialogInterface: DialogInterface?) {
        if (PatchProxy.proxyVoid2Para(this, dialogInterface, null, RedPayDialog::class.java, 57958)) return

        uiTrack?.trackDialogDismiss()
        // After confirm, payStarted is true and nothing is reported; on a cancel it is still
        // false, so the listener gets onError with code "-1" and message "user cancel".
        if (!payStarted) {
            payListener?.onError(orderId, tradeNo, "user cancel", "-1", "user cancel", null)
        }
    }

    fun onConfirmClick(v: View) {
        if (PatchProxy.proxyVoid2Para(this, v, null, RedPayDialog::class.java, 57959)) return
        submitPayment()
    }

    fun onAliPayClick(v: View) {
        if (PatchProxy.proxyVoid2Para(this, v, null, RedPayDialog::class.java, 57960)) return
        // Only the flag changes here; the payment itself waits for the confirm button.
        alipaySelected = true
        updateChannelSelection()
    }


    fun onWechatPayClick(v: View) {
        if (PatchProxy.proxyVoid2Para(this, v, null, RedPayDialog::class.java, 57962)) return
        alipaySelected = false
        updateChannelSelection()
    }

    private fun updateChannelSelection() {
        if (PatchProxy.proxyVoid0Para(this, RedPayDialog::class.java, 57956)) return
        // The unchecked radio drawable follows the skin: the light variant for a light skin, the
        // night variant otherwise; the checked drawable is the same in both.
        val defaultRadioDrawableId = if (SkinConfig.isLightSkinFor(context)) R.drawable.redpay_unchecked_radio_20 else R.drawable.redpay_unchecked_radio_20_night
        if (alipaySelected) {
            uiTrack?.trackPayStart(PayMethodType.ALIPAY.methodCode)
            aliPayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redpay_icon_alipay_24, 0, R.drawable.redpay_checked_radio_20, 0)
            wechatPayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redpay_icon_wechat_24, 0, defaultRadioDrawableId, 0)
        } else {
            uiTrack?.trackPayStart(PayMethodType.WEI_XIN.methodCode)
            aliPayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redpay_icon_alipay_24, 0, defaultRadioDrawableId, 0)
            wechatPayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redpay_icon_wechat_24, 0, R.drawable.redpay_checked_radio_20, 0)
        }
    }

    private fun submitPayment() {
        if (PatchProxy.proxyVoid0Para(this, RedPayDialog::class.java, 57951)) return
        // The flag must be set before dismiss() below, so the dismiss listener does not also
        // report a cancel.
        if (!payStarted) {
            payStarted = true
        }
        uiTrack?.trackPayResult(if (alipaySelected) PayMethodType.ALIPAY.methodCode else PayMethodType.WEI_XIN.methodCode)
        if (alipaySelected) {
            // Both channels receive the same payListener, so the payment outcome goes to the
            // caller who set up the Builder.
            payModel.payWithAliPay(PayModel.AliPayModel(context, orderId, tradeNo, subject, payListener))
        } else {
            payModel.payWithWeChat(context, orderId, tradeNo, subject, payListener)
        }
        // Dismissing here triggers handleDialogDismiss, which now only tracks the dismiss.
        dismiss()
    }


    class Builder {
        internal var orderId: String = ""
        internal var tradeNo: String = ""
        internal var subject = ""
        internal var amount: String = ""
        internal var payListener: PayListener? = null
        internal var uiTrack: PayDiaLogUiTrack? = null

        /**
         * Builds a fresh PayModel for each dialog and copies the Builder's current values; later
         * changes to the Builder do not reach an already built dialog.
         */
        internal fun build(context: Activity): RedPayDialog {
            return RedPayDialog(context).let { dialog ->
                dialog.payModel = PayModel()
                dialog.tradeNo = tradeNo
                dialog.orderId = orderId
                dialog.subject = subject
                dialog.amount = amount
                dialog.payListener = payListener
                dialog.uiTrack = uiTrack
                dialog
            }
        }
    }

}
