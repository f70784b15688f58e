/*
 * A bottom sheet with two source buttons that reports the chosen source through onSourceSelected
 * and then closes itself. Both binding and onSourceSelected must be assigned before onCreate runs,
 * because the dialog never inflates or sets its own layout.
 */
package com.qualenex.diandian.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.diandian.databinding.DialogInputImageLayoutBinding

class InputImageDialog(context: Context) : BottomSheetDialog(context) {

    lateinit var onSourceSelected: (source: String) -> Unit

    lateinit var binding: DialogInputImageLayoutBinding

    fun bindClickListeners() {
        binding.btnImage.setOnClickListener {
            onImageClicked(it)
        }

        binding.btnCamera.setOnClickListener {
            onCameraClicked(it)
        }
    }

    @RequiresApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()
    }

    private fun onCameraClicked(view: View) {
        // Passes the fixed string "camera"; the image button passes "image".
        onSourceSelected("camera")
        dismiss()
    }

    private fun onImageClicked(view: View) {
        onSourceSelected("image")
        dismiss()
    }
}
