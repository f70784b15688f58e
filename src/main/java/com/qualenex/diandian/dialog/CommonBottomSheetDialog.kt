/*
 * Shows a Material bottom sheet with a title, a confirm button and a cancel button, whose texts
 * and confirm callback come from setters. The layout is inflated and set as content in init, but
 * the setters only store values. bindContent applies them in onCreate, which runs when the dialog
 * is first created, so values set after that are not shown. The theme decides the navigation bar's
 * icon mode.
 */
package com.qualenex.diandian.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogBottomSheetLayoutBinding
import com.qualenex.diandian.utils.ThemeManager

class CommonBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    private lateinit var binding: DialogBottomSheetLayoutBinding

    private var title: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    /**
     * Invoked before the dialog dismisses on confirm. Null means confirm only dismisses.
     */
    private var onConfirm: (() -> Unit)? = null

    init {
        binding = DialogBottomSheetLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setupListeners()
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun setCancelText(text: String?) {
        this.cancelText = text
    }

    fun setConfirmText(text: String?) {
        this.confirmText = text
    }

    fun setTitleText(text: String?) {
        this.title = text
    }

    private fun setupListeners() {
        // Runs on every show and replaces the background of the sheet container found by the
        // library's design_bottom_sheet id.
        setOnShowListener {
            (it as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.apply {
                setBackgroundResource(R.drawable.shape_bottom_sheet_dialog_bg)
            }
        }
    }

    private fun bindContent() {
        // A null value keeps whatever text the layout already defines.
        title?.let { binding.titleView.text = it }
        confirmText?.let { binding.confirmButton.text = it }
        cancelText?.let { binding.cancelButton.text = it }

        binding.confirmButton.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setNavigationBarColor(context.getColor(R.color.dots_Bg3))
        // Light navigation bar mode is used only when the theme is not dark; otherwise dark mode
        // is set.
        if (!ThemeManager.isDarkMode(context)) {
            window?.let { NavigationBarUtil.setNavigationBarLightMode(it) }
        } else {
            window?.let { NavigationBarUtil.setNavigationBarDarkMode(it) }
        }
        // Called after super.onCreate, so texts and the callback must be set before the first
        // show.
        bindContent()
    }
}
