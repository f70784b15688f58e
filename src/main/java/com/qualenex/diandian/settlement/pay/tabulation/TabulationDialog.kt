/*
 * A bottom sheet fragment shows a payment summary and optional discount details. Its height is the
 * larger of 450dp and half the window height. The companion helpers build it from a PayInfoBean or
 * from explicit values. createLinker picks a parent linker from the enclosing fragment or
 * activity, registers TabulationLinker, TabulationController and TabulationPresenter, and scopes a
 * MultiTypeAdapter and a PayTabulationHolder built from the constructor arguments, which the
 * controller injects. setupConfig runs both when the dialog is created and after the view exists,
 * because dialogView is still null on the first call.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.tabulation

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.entity.DiscountInfo
import com.qualenex.diandian.settlement.pay.entity.PayInfoBean
import com.qualenex.diandian.settlement.pay.entity.Summary
import com.lorvodex.foundation.core.v2.LCB
import com.lorvodex.foundation.core.v2.LCBActivity
import com.lorvodex.foundation.core.v2.LCBFragment
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.LinkerBuilder
import com.lorvodex.foundation.core.v2.api.LCBScope
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.foundation.core.v2.dialog.LCBBottomSheetDialogFragment
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.max

class TabulationDialog(
    val summary: Summary,
    val discountDetails: List<DiscountInfo.DiscountDetail>? = null
) : LCBBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "dian-TabulationDialog"

        /**
         * Returns without showing anything when the bean has no summary; discount details may be
         * null.
         */
        fun show4(activity: FragmentActivity, payInfoBean: PayInfoBean) {
            val summary = payInfoBean.summary ?: return
            val discountInfo = payInfoBean.discountInfo
            showDialog(activity, summary, discountInfo?.details)
        }

        fun showDialog(
            activity: FragmentActivity,
            summary: Summary,
            discountDetails: List<DiscountInfo.DiscountDetail>?
        ) {
            val dialog = TabulationDialog(summary = summary, discountDetails = discountDetails)
            val fragmentManager = activity.supportFragmentManager
            // Goes through the overridden show, which drops the request once the manager has saved
            // its state.
            dialog.show(fragmentManager, TAG)
        }
    }

    /**
     * Example: 450dp at density 3 is 1350px, and on a 2400px window half is 1200, so 1350 is
     * returned. The dp conversion uses the system display metrics, not this fragment's context.
     */
    private fun getDialogHeight(): Int {
        val userMinHeight = Resources.getSystem().displayMetrics.let {
            val dimension = 450f
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, it)
        }
        val defaultDialogHeight = UIUtil.getWindowHeight(this.context) / 2
        return max(userMinHeight.toInt(), defaultDialogHeight)
    }

    private var dialogView: View? = null

    /**
     * Dialogs that are not a BottomSheetDialog are left untouched. The peek height equals the
     * dialog height, so the sheet first appears at that height, and being hideable lets a downward
     * drag close it.
     */
    private fun setupConfig(dialog: Dialog?) {
        if (dialog !is BottomSheetDialog) return
        val dialogHeight = getDialogHeight()
        dialog.behavior.apply {
            isHideable = true
            setPeekHeight(dialogHeight, false)
        }
        dialog.window?.let { dialogWindow ->
            dialogWindow.setGravity(Gravity.BOTTOM)
            // A transparent window background leaves only the inflated layout's background drawn.
            dialogWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // When called from onCreateDialog this is null because no view exists yet; the call from
        // onCreateView applies the height.
        dialogView?.layoutParams?.height = dialogHeight
    }

    override fun createLinker(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): Linker {
        // region 常规操作
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        XHSLog.i(TAG, "TabulationDialog show")

        val rootView = inflater.inflate(
            R.layout.commercial_tabulation_dialog,
            container,
            false
        )
        // endregion

        // region Linker
        // 1、选定很合适的父节点构建 LinkerBuilder
        val parentNode: Fragment? = parentFragment
        val parentContext: Context? = context
        val parentActivity: FragmentActivity? = activity

        // The first matching case wins: a parent fragment of either LCB type, then the context,
        // then the activity. With none of these, the builder starts without a parent linker.
        val linkerBuilder = when {
            parentNode is LCBFragment -> {
                LinkerBuilder(parentNode.linker)
            }
            parentNode is LCBBottomSheetDialogFragment -> {
                LinkerBuilder(parentNode.linker)
            }
            parentContext is LCBActivity -> {
                LinkerBuilder(parentContext.linker)
            }
            parentActivity is LCBActivity -> {
                LinkerBuilder(parentActivity.linker)
            }
            else -> {
                LinkerBuilder()
            }
        }
        // 2、自动添加 scopes
        if (LCB.bizSwitch.isEnabled) {
            linkerBuilder.qualifiers.add(LCBScope.FRAGMENT)
        }
        // 3、Linker 声明 Setup
        linkerBuilder.linker = TabulationLinker::class.java.newInstance()
        // 4、TabulationController 声明 inject
        linkerBuilder.controllers = listOf(TabulationController())
        // 5、TabulationPresenter
        linkerBuilder.presenter = TabulationPresenter()
        // 6、ScopeDSL 声明 scoped 依赖
        linkerBuilder.dsl = {
            scoped { MultiTypeAdapter() }
            scoped { PayTabulationHolder(summary, discountDetails) }
        }

        // 7、新挂钩功能自动配置
        val core = LCB.bizSwitch
        // With the switch off, the linker's initializer is embedded and its qualifiers are set by
        // hand. They are every builder qualifier, the single qualifier if present, and FRAGMENT,
        // collected into a set so duplicates collapse.
        if (!core.isEnabled) {
            linkerBuilder.embed(linkerBuilder.linker.initializer)
            // qualifiers setup
            val scopeNode = linkerBuilder.linker
            scopeNode.qualifiers = buildSet {
                linkerBuilder.qualifiers.forEach {
                    add(it.enumToQualifier())
                }
                linkerBuilder.qualifier?.let { qualifier ->
                    add(qualifier.enumToQualifier())
                }
                // controllers scope of fragment
                add(LCBScope.FRAGMENT.enumToQualifier())
            }
        }

        // 构建
        linkerBuilder.build()

        // 附加根视图
        linkerBuilder.attachView(rootView)
        // endregion

        return linkerBuilder.createLinker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before onCreateDialog builds the dialog, so it is set here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.CommercialBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setupConfig(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Whatever view the parent class returns is given full width and the computed height. A
        // null view passes through, leaving dialogView null.
        val view = super.onCreateView(inflater, container, savedInstanceState)?.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDialogHeight())
        }
        dialogView = view
        setupConfig(dialog)
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment transaction after state is saved throws, so the show is dropped
        // instead.
        if (manager.isStateSaved) return
        super.show(manager, tag)
    }

    override fun dismiss() {
        // Every dismiss call goes through dismissAllowingStateLoss, so closing after the host has
        // saved its state does not throw.
        dismissAllowingStateLoss()
    }
}
