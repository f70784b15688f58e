/*
 * Lists locally stored experiment flags with their current string values and lets a tap overwrite
 * one. The adapter reads every key from localExp, keeps the pairs the caller's filter accepts, and
 * binds key and value into each row. Tapping a row opens an edit dialog. Confirming writes the
 * typed text back with localExp.putValue, rebuilds the whole entry list the same way the
 * constructor does, redraws the tapped row and shows a toast.
 */
package com.lorvodex.dev.exp

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.qualenex.common.widgets.CommonToast
import com.lorvodex.abtest.localExp
import com.lorvodex.dev.tools.R
import com.lorvodex.dev.tools.databinding.DevItemExpLocalAlertBinding
import com.lorvodex.dev.tools.databinding.DevItemExpLocalBinding
import com.lorvodex.utils.core.StringUtils

/**
 * The filter receives (flag, value) pairs after the values are resolved, so it can match on either
 * the key or the value.
 */
class ExpLocalSettingAdapter(private val filter: (Pair<String, String>) -> Boolean) :
    RecyclerView.Adapter<ExpLocalSettingAdapter.ViewHolder>() {

    /**
     * Rows index into this list directly by adapter position, and it is replaced as a whole after
     * each edit.
     */
    private var entries: List<Pair<String, String>>

    init {
        // The map collapses any duplicate keys. Its insertion order follows getFlagKeys, and
        // filtering keeps that order.
        val map = mutableMapOf<String, String>()
        localExp.getFlagKeys().forEach {
            // A flag with no stored value shows this placeholder text instead of an empty value.
            val defaultStr = StringUtils.getString(R.string.dev_exp_default_value_in_code)
            map.put(it, localExp.getValue(flag = it, type = object : TypeToken<String>() {}.type, defaultValue = defaultStr))
        }
        entries = map.toList().filter(filter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dev_item_exp_local, parent, false))
    }

    override fun getItemCount() = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (k, v) = entries[position]
        with(DevItemExpLocalBinding.bind(holder.itemView)) {
            tvExpFlag.text = k
            tvExpValue.text = v
        }
    }

    /**
     * viewHolder
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                showEditDialog(this@ExpLocalSettingAdapter, this@ViewHolder, it)
            }
        }

        private fun showEditDialog(
            adapter: ExpLocalSettingAdapter,
            holder: ExpLocalSettingAdapter.ViewHolder,
            view: View
        ) {
            // Only the key is taken from the entry, because the dialog's input field supplies the
            // new value.
            val (k, _) = adapter.entries[holder.adapterPosition]
            val binding = DevItemExpLocalAlertBinding.bind(
                LayoutInflater.from(holder.view.context).inflate(R.layout.dev_item_exp_local_alert, null)
            )

            AlertDialog.Builder(holder.view.context)
                .setView(binding.root)
                .setTitle(StringUtils.getString(R.string.dev_exp_edit_dialog_title))
                .setMessage(k)
                .setPositiveButton(StringUtils.getString(R.string.dev_exp_confirm_btn)) { dialog, which ->
                    // 确认则保存示率设置，并刷新当前列表
                    saveEditedValue(binding, k, adapter, holder, dialog, which)
                }
                .create()
                .show()
        }

        private fun saveEditedValue(
            binding: DevItemExpLocalAlertBinding,
            k: String,
            adapter: ExpLocalSettingAdapter,
            holder: ExpLocalSettingAdapter.ViewHolder,
            dialog: DialogInterface?,
            which: Int
        ) {
            // The text is stored exactly as typed, including an empty string.
            val v = binding.etExpValue.text.toString()
            localExp.putValue(k, v)

            val map = mutableMapOf<String, String>()
            localExp.getFlagKeys().forEach {
                val defaultStr = StringUtils.getString(R.string.dev_exp_default_value_in_code)
                map.put(it, localExp.getValue(flag = it, type = object : TypeToken<String>() {}.type, defaultValue = defaultStr))
            }
            // This repeats the rebuild in init, so the entries pick up the new stored value and
            // the filter is applied again.
            adapter.entries = map.toList().filter(adapter.filter)
            // Only the tapped row is redrawn, even though the whole list was replaced.
            adapter.notifyItemChanged(holder.adapterPosition)
            CommonToast.showToast(StringUtils.getString(R.string.dev_exp_cold_start_toast))
        }
    }

}
