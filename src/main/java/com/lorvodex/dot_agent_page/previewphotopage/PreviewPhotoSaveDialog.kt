/*
 * Bottom sheet that asks whether to save the previewed photo: Save runs the action given to
 * setConfirmAction and then closes the sheet, while Cancel only closes it. The binding is inflated
 * and set as content in init, and the listeners are attached in onCreate. The action is read on
 * each tap, so it can be set at any time before the user taps.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogPreviewPhotoSaveBinding

internal class PreviewPhotoSaveDialog(context: Context) : BottomSheetDialog(
    context,
    R.style.PreviewPhotoSaveDialogStyle
) {
    private lateinit var binding: DialogPreviewPhotoSaveBinding
    private var confirmAction: (() -> Unit)? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = DialogPreviewPhotoSaveBinding.inflate(layoutInflater, null, false)
        // The transparent window background lets the layout's own background show through.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.saveText.setOnClickListener {
            // When no action is set, Save only dismisses the sheet.
            confirmAction?.invoke()
            dismiss()
        }

        binding.cancelText.setOnClickListener {
            dismiss()
        }
    }

    fun setConfirmAction(action: (() -> Unit)?) {
        this.confirmAction = action
    }
}
