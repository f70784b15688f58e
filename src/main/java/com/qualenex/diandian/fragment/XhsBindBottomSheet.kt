/*
 * A bottom sheet opened through show, which stores the agree callback and an optional description
 * string resource on a new instance before showing it under TAG. onCreateView inflates the
 * binding. onViewCreated sets the description when one was given, wires cancel to dismiss, and
 * wires confirm to run the callback and then dismiss. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.qualenex.diandian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogXhsBindBottomSheetBinding

/**
 * 绑定小红书账号 BottomSheet
 */
class XhsBindBottomSheet : BottomSheetDialogFragment() {

    private var _binding: DialogXhsBindBottomSheetBinding? = null

    /**
     * This throws if read outside that window, when _binding is null.
     */
    private val binding
        get() = _binding!!

    private var onAgree: (() -> Unit)? = null

    @StringRes
    private var descriptionResId: Int = 0

    companion object {
        const val TAG = "XhsBindBottomSheet"

        fun show(
            fragmentManager: FragmentManager,
            onAgree: () -> Unit,
            @StringRes descriptionResId: Int
        ) {
            XhsBindBottomSheet().apply {
                this.onAgree = onAgree
                this.descriptionResId = descriptionResId
            }.show(fragmentManager, TAG)
        }
    }

    override fun getTheme(): Int = R.style.bottom_sheet_observation_list

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogXhsBindBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A value of 0 means no description was passed, so the layout's own text is kept.
        if (descriptionResId != 0) binding.description.setText(descriptionResId)
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.confirmButton.setOnClickListener {
            onAgree?.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
