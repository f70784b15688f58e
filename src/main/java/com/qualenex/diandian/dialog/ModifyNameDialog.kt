/*
 * Lets the user edit their nickname in a bottom sheet that cannot be dragged, prefilled with the
 * stored nickname cut to 10 characters. A TextWatcher turns the hint line into a red warning once
 * the text reaches 10 characters and records in nameValid whether the length is between 1 and 10.
 * Submit trims the input and passes it to ProfileViewModel.requestUpdateProfile. Inside the lambda
 * given to that request, it calls callBack with the name, shows a toast and dismisses.
 */
package com.qualenex.diandian.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.Utils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogModifyNameLayoutBinding
import com.qualenex.diandian.viewmodel.ProfileViewModel

class ModifyNameDialog(context: AppCompatActivity, private val callBack: (name: String) -> Unit) : BottomSheetDialog(context) {
    private val binding: DialogModifyNameLayoutBinding
    private val viewModel: ProfileViewModel
    private var nameValid: Boolean = false

    init {
        binding = DialogModifyNameLayoutBinding.inflate(LayoutInflater.from(context))
        // The ViewModel comes from the host activity's store, so it is shared with anything else
        // in that activity using ProfileViewModel, not owned by the dialog.
        viewModel = ViewModelProvider(context)[ProfileViewModel::class.java]
        setContentView(binding.root)

        // Turning off dragging means a downward swipe cannot close the sheet.
        behavior.isDraggable = false
    }

    private fun initViews() {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvSubmit.setOnClickListener {
            val nickName = binding.etInput.text.toString().trim()
            // A blank or whitespace-only entry does nothing and leaves the dialog open.
            if (nickName.isNotEmpty()){
                viewModel.requestUpdateProfile(nickname = nickName){
                    callBack(nickName)
                    CommonToast.showToast("昵称修改成功")
                    dismiss()
                }
            }
        }

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The warning appears at exactly 10 characters, not only above 10. For example,
                // typing the tenth character already turns the text red.
                if (s?.length?:0 >= 10) {
                    binding.tvDesc.setTextColor(Color.parseColor("#CD3838"))
                    binding.tvDesc.text = "称呼不能超过 10 个字"
                }else {
                    binding.tvDesc.setTextColor(context.getColor(R.color.bottom_sheet_share_text_color))
                    binding.tvDesc.text = "你希望点点怎么称呼你"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length?:0
                // Range is inclusive: an empty field gives false, 10 characters gives true, and 11
                // gives false.
                nameValid = length in 1..10
            }


        })
        binding.etInput.requestFocus()

        // A stored nickname longer than 10 characters is cut to its first 10 before it is placed
        // in the field.
        AccountManager.nickName?.let {
            if (it.isNotEmpty()){
                it.take(10).let { name ->
                    Utils.setTextWithCursorAtEnd(binding.etInput, name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    companion object

}
