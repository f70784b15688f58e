/*
 * Shows a bottom sheet with one tappable row per phone number and passes the chosen number to the
 * system dialer. The binding is set as content at construction, but the rows are only built in
 * onCreate.
 */
package com.qualenex.diandian.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogPhoneSelectLayoutBinding
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

class PhoneSelectDialog(context: Context, private val phones: List<String>) : BottomSheetDialog(context) {

    private val binding: DialogPhoneSelectLayoutBinding = DialogPhoneSelectLayoutBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
    }

    private fun populatePhoneList() {
        // Clearing first means a repeated call rebuilds the list instead of appending to it.
        binding.phoneContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        phones.forEachIndexed { index, phone ->
            val itemView = inflater.inflate(R.layout.item_phone_select, binding.phoneContainer, false)
            val dividerTop = itemView.findViewById<View>(R.id.v_divider_top)
            // The first row hides its top divider, so with three numbers only rows 1 and 2 show a
            // separator.
            dividerTop.visibility = if (index == 0) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_phone).text = phone
            itemView.setOnClickListener {
                dialPhone(phone)
                dismiss()
            }
            binding.phoneContainer.addView(itemView)
        }
        binding.cancelText.setOnClickListener { dismiss() }
    }

    private fun dialPhone(phone: String) {
        try {
            // Encoding stops characters such as '#' or spaces from breaking the tel: URI.
            // ACTION_DIAL only fills in the number in the dialer and does not place the call.
            val uri = Uri.parse("tel:" + Uri.encode(phone))
            val intent = Intent(Intent.ACTION_DIAL, uri).apply {
                // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            XHSLog.j("dian-PhoneSelectDialog","dialPhone: no dialer available", e)
            XHSToast.i(context.getString(R.string.dots_explore_phone_dial_unavailable))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populatePhoneList()
    }
}
