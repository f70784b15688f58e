/*
 * A bottom-sheet dialog fragment that shows the cashier's payment-method choices and builds its
 * screen from a Linker tree. That tree holds a CashierSelectController, a CashierSelectPresenter,
 * a scoped MultiTypeAdapter and a CashierSelectHolder, which carries the constructor arguments.
 * The sheet height is applied in two passes. onCreateDialog runs setupConfig before any view
 * exists, so only the sheet behavior and window are set there. onCreateView then stores dialogView
 * and runs setupConfig again so the view's height is set too. The style is fixed in onCreate,
 * before the dialog is created.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.lorvodex.foundation.core.v2.LCB
import com.lorvodex.foundation.core.v2.LCBActivity
import com.lorvodex.foundation.core.v2.LCBFragment
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.LinkerBuilder
import com.lorvodex.foundation.core.v2.api.LCBScope
import com.lorvodex.foundation.core.v2.dialog.LCBBottomSheetDialogFragment
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.max

/**
 * 收银台支付方式选择弹窗。
 */
class CashierSelectDialog(
    val sessionId: String,
    val cashierData: CashierBean,
    val currentPayMethodUk: String
) : LCBBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "dian-CashierSelectDialog"

        /**
         * Creates a new instance from the arguments and shows it under TAG. Because show is
         * overridden, the call does nothing once the manager's state is saved.
         */
        fun showDialog(
            activity: FragmentActivity,
            sessionId: String,
            cashierData: CashierBean,
            currentPayMethodUk: String
        ) {
            val dialog = CashierSelectDialog(sessionId, cashierData, currentPayMethodUk)
            val fragmentManager = activity.supportFragmentManager
            dialog.show(fragmentManager, TAG)
        }
    }

    /**
     * Set only in onCreateView and null before that, so the first setupConfig call cannot resize
     * the view.
     */
    private var dialogView: View? = null

    /**
     * Uses the larger of 450dp, converted with the system display metrics, and half the window
     * height. At density 2.0 with a 2000px window this is max(900, 1000) = 1000. With a 1600px
     * window it is max(900, 800) = 900.
     */
    private fun getDialogHeight(): Int {
        return max(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 450f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            UIUtil.getWindowHeight(context) / 2
        )
    }

    private fun setupConfig(dialog: Dialog?) {
        // Only a BottomSheetDialog has a sheet behavior, so any other dialog is left unchanged.
        if (dialog !is BottomSheetDialog) return

        val height = getDialogHeight()
        val layoutParams = dialogView?.layoutParams
        // Changes the existing params object and is skipped while dialogView or its params are
        // null.
        layoutParams?.height = height

        val bottomSheet = dialog
        bottomSheet.behavior.apply {
            isHideable = true
            // A peek height equal to the full height makes the sheet open at its final size.
            // isHideable lets a downward swipe close it.
            peekHeight = height
        }

        bottomSheet.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before onCreateDialog runs, which is why it is set here.
        setStyle(STYLE_NORMAL, R.style.CommercialBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setupConfig(dialog)
        return dialog
    }

    override fun createLinker(inflater: LayoutInflater, container: ViewGroup?): Linker {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        XHSLog.infoAppLog(TAG, "CashierSelectDialog show, sessionId=$sessionId, currentUk=$currentPayMethodUk")

        val view = inflater.inflate(R.layout.commercial_cashier_select_dialog, container, false)

        // Looks for a parent linker in order: the parent fragment, then the context, then the
        // activity. With none of them it starts a builder with no parent.
        val builder = when (val parent = parentFragment) {
            is LCBFragment -> LinkerBuilder(parent.linker)
            is LCBBottomSheetDialogFragment -> LinkerBuilder(parent.linker)
            else -> {
                val ctx = context
                when {
                    ctx is LCBActivity -> LinkerBuilder(ctx.linker)
                    activity is LCBActivity -> LinkerBuilder((activity as LCBActivity).linker)
                    else -> LinkerBuilder()
                }
            }
        }

        // With the switch on, the FRAGMENT scope goes into the qualifier list. With it off, the
        // scope is added to the root's set below.
        if (LCB.bizSwitch.isEnabled) {
            builder.qualifiers.add(LCBScope.FRAGMENT)
        }

        // Reflective creation, which needs a public no-argument constructor.
        builder.linker = CashierSelectLinker::class.java.newInstance()
        builder.qualifiers.addAll(CashierSelectQualifier.entries)
        builder.controllers = listOf(CashierSelectController())
        builder.presenter = CashierSelectPresenter()
        // Registers providers for a shared adapter and for a holder that takes the session id,
        // cashier data and current method key into the scope.
        builder.dsl = {
            scoped<MultiTypeAdapter> {
                MultiTypeAdapter()
            }
            scoped<CashierSelectHolder> {
                CashierSelectHolder(sessionId, cashierData, currentPayMethodUk)
            }
        }
        // Without automatic scoping, embed the node and register its qualifiers manually.
        if (!LCB.bizSwitch.isEnabled) {
            builder.embed(builder.linker.initializer)
            val root = builder.linker
            // Each enum qualifier is mapped with enumToQualifier, then the builder's single
            // qualifier (if set) and FRAGMENT are added. The set keeps out duplicates.
            root.qualifiers =
                builder.qualifiers.mapTo(mutableSetOf(), Enum<*>::enumToQualifier).apply {
                    builder.qualifier?.let { add(it.enumToQualifier()) }
                    add(LCBScope.FRAGMENT.enumToQualifier())
                }
        }
        // Build first, then attach the inflated view, then produce the linker.
        builder.build()
        builder.attachView(view)
        return builder.createLinker()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Replaces the params with match-parent width and the computed height, so setupConfig has
        // params to edit.
        view?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDialogHeight())
        dialogView = view
        // The second pass, now that dialogView exists, so the height also reaches the view.
        setupConfig(dialog)
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a show after state is saved throws IllegalStateException, so the call is
        // skipped instead.
        if (manager.isStateSaved) return
        super.show(manager, tag)
    }

    override fun dismiss() {
        // Every dismiss goes through dismissAllowingStateLoss, so closing the sheet after state is
        // saved does not throw.
        dismissAllowingStateLoss()
    }
}
