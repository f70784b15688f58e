/*
 * Shows a location-permission intro at the bottom of the screen, sized from the screen width with
 * the image kept at a 1053:900 ratio. onCreate sizes the window and then calls applyLayoutSize,
 * which sizes the image and attaches the click listeners. Agree saves consent in Settings, runs
 * onConfirm and dismisses, while cancel only dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogLocationPermissionBinding
import com.qualenex.diandian.preference.Settings

class LocationPermissionDialog(context: Context) : Dialog(context) {

    lateinit var binding: DialogLocationPermissionBinding

    /**
     * Read when agree is tapped, so it can be set after creation; if it is null, agreeing only
     * saves the consent.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLocationPermissionBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val window = window
        val layoutParams = window?.attributes
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(false)
            window.setWindowAnimations(R.style.dialog_animation_from_bottom)
        }

        val width = ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_24)
        // Integer math keeps the 1053:900 ratio, e.g. width 1000 gives 900000 / 1053 = 854 after
        // truncation.
        val imageHeight = (width * 900) / 1053
        layoutParams?.width = width
        // The window is the image height plus dp_96.
        layoutParams?.height = context.resources.getDimensionPixelSize(R.dimen.dp_96) + imageHeight

        window?.attributes = layoutParams
        applyLayoutSize(width, imageHeight)
    }

    fun applyLayoutSize(
        width: Int,
        imageHeight: Int
    ) {
        binding.introImage.layoutParams.width = width
        binding.introImage.layoutParams.height = imageHeight
        binding.introImage.requestLayout()
        // Listeners are attached here, so this must run after the binding is inflated in onCreate.
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.agreeButton.setOnClickListener {
            // Consent is saved before onConfirm runs, so the callback already sees the agreed
            // setting.
            Settings.setHasAgreeLocationPermission(true)
            onConfirm?.invoke()
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }
}
