/*
 * Shows a bottom sheet that lets the user choose between Alipay and WeChat Pay and then sends a
 * PayRequest through PaymentManager. onCreate inflates the layout, shows the amount and wires the
 * radio group and the confirm button. The checked radio button decides the method through
 * selectedPayMethod. Confirm sets paymentConfirmed, asks the Builder to start the payment with
 * payCallback, and dismisses. Any other dismiss sends a PayCancel to the same callback. builder
 * and payCallback must be assigned before the sheet is created.
 */
package com.lorvodex.xhs.pay.lib.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.utils.getStringWithArgs

internal class XhsPayDialog private constructor(context: Activity) : BottomSheetDialog(context) {

    /**
     * lateinit: onCreate and every handler read it, so it must be set before show() or they throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var builder: Builder

    private var context: Activity = context
    /**
     * The same callback receives a PayCancel on a plain dismiss, or the events PaymentManager
     * sends once a payment starts.
     */
    private lateinit var payCallback: (PaySdkEvent) -> Unit
    /**
     * Set only by the confirm click, before dismiss(), so the dismiss listener can skip the cancel
     * event.
     */
    private var paymentConfirmed = false

    private val xhsPayAmountLazy = lazy {
        findViewById<TextView>(R.id.xhsPayAmount)
    }
    /**
     * The view accessors are nullable and every caller uses ?. so a view missing from the layout
     * is skipped rather than crashing.
     */
    private val xhsPayAmount: TextView?
        get() {
            val result = PatchProxy.proxy0Para(this, XhsPayDialog::class.java, 58060)
            if (result.isSupported) return result.result as TextView?
            return xhsPayAmountLazy.value
        }

    private val xhsPayConfirmLazy = lazy {
        findViewById<TextView>(R.id.xhsPayConfirm)
    }

    private val xhsPayConfirm: TextView?
        get() {
            val result = PatchProxy.proxy0Para(this, XhsPayDialog::class.java, 58062)
            if (result.isSupported) return result.result as TextView?
            return xhsPayConfirmLazy.value
        }

    private val radioGroupLazy = lazy {
        findViewById<RadioGroup>(R.id.xhsPayRadio)
    }

    private val xhsPayRadio: RadioGroup?
        get() {
            val result = PatchProxy.proxy0Para(this, XhsPayDialog::class.java, 58057)
            if (result.isSupported) return result.result as RadioGroup?
            return radioGroupLazy.value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, XhsPayDialog::class.java, 58066)) return
        setContentView(R.layout.redpay_methods_dialog)
        // 265 dp is converted with the system display metrics; at density 3.0 this gives a peek
        // height of 795 px.
        behavior.peekHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 265f, Resources.getSystem().displayMetrics).toInt()

        builder.uiTrack?.trackDialogShow()

        setOnDismissListener {
            handleSheetDismiss(it)
        }
        // A blank amount is shown as "0": "" or "  " both become "0", while "9.90" is passed
        // through unchanged.
        xhsPayAmount?.text = R.string.redpay_real_pay_amount.getStringWithArgs(builder.amount.run { if (isBlank()) "0" else this })

        xhsPayRadio?.setOnCheckedChangeListener { group, i ->
            onPayMethodChanged(group, i)
        }

        xhsPayConfirm?.setOnClickListener(::onPayConfirmClick)
    }

    private fun handleSheetDismiss(dialogInterface: DialogInterface?) {
        if (PatchProxy.proxyVoid2Para(this, dialogInterface, null, XhsPayDialog::class.java, 58079)) return

        builder.uiTrack?.trackDialogDismiss()
        // Reached on any dismiss; only a dismiss not preceded by confirm reports the cancel.
        if (!paymentConfirmed) {
            payCallback.invoke(PayCancel())
        }
    }

    private fun onPayMethodChanged(group: RadioGroup?, i: Int) {
        if (PatchProxy.proxyVoid3Para(this, group, i, null, XhsPayDialog::class.java, 58083)) return
        // Each change of checked button is tracked with the method code the radio group now maps
        // to.
        builder.uiTrack?.trackPayStart(selectedPayMethod.methodCode)
    }

    private fun onPayConfirmClick(v: View) {
        if (PatchProxy.proxyVoid2Para(this, v, null, XhsPayDialog::class.java, 58087)) return
        paymentConfirmed = true
        builder.uiTrack?.trackPayResult(selectedPayMethod.methodCode)

        // The Builder's order fields and the currently checked method form the request, and
        // payCallback receives the result.
        builder.startPayment(context, selectedPayMethod, payCallback)
        dismiss()
    }

    private val selectedPayMethod: PayMethodType
        get() {
            val result = PatchProxy.proxy0Para(this, XhsPayDialog::class.java, 58063)
            if (result.isSupported) return result.result as PayMethodType
            // Only the radioAliPay id selects Alipay; any other id, no checked button (-1) or a
            // missing radio group falls back to WeChat Pay.
            return if (xhsPayRadio?.checkedRadioButtonId == R.id.radioAliPay) {
                PayMethodType.ALIPAY
            } else PayMethodType.WEI_XIN
        }

    override fun show() {
        if (PatchProxy.proxyVoid0Para(this, XhsPayDialog::class.java, 58073)) return
        super.show()

        // 背景透明，窗口宽高铺满
        window?.run {
            // The layout is first made by super.show(), so the sheet container exists here and can
            // be given a transparent background.
            findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // Changing attributes alone does not apply them; this call pushes the full-screen
            // width and height to the window.
            this@XhsPayDialog.onWindowAttributesChanged(attributes)
        }
    }

    class Builder {

        internal var uiTrack: PayDiaLogUiTrack? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 57997)
                if (result.isSupported) return result.result as PayDiaLogUiTrack?
                return field
            }
        internal var amount: String = ""
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 57987)
                if (result.isSupported) return result.result as String
                return field
            }
        internal var tradeNo: String = ""
        internal var orderId: String = ""
        internal var subject: String = ""

        var description: String = ""

        /**
         * The subject is sent as the request's productId and description as its description, and
         * the call goes straight to PaymentManager.pay.
         */
        fun startPayment(activity: Activity, payMethodType: PayMethodType, payCallback: (PaySdkEvent) -> Unit) {
            if (PatchProxy.proxyVoid3Para(activity, payMethodType, payCallback, this, Builder::class.java, 58008)) return
            val payRequest = PayRequest(tradeNo, orderId, payMethodType, description, productId = subject)
            PaymentManager.pay(activity, payRequest, payCallback)
        }

    }
}
