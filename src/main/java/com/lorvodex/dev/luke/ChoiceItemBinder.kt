/*
 * Shows single-choice entries in a list through the MultiType ItemViewBinder API.
 * onCreateViewHolder inflates a row into VH, and onBindViewHolder shows the title and the current
 * value, then makes a row click open a dialog listing the options. Each of these entry points,
 * including the two listeners, first consults PatchProxy and skips its own work when the proxy
 * reports that it handled the call.
 */
package com.lorvodex.dev.luke

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.dev.tools.databinding.DevLukeItemChoiceBinding
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ChoiceItemBinder : ItemViewBinder<LukeItem.SingleChoice, ChoiceItemBinder.VH>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
    val result: PatchProxyResult = PatchProxy.proxy2Para(inflater, parent, this, ChoiceItemBinder::class.java, 4652)
    if (result.isSupported) {
      return result.result as VH
    }
    val binding = DevLukeItemChoiceBinding.inflate(inflater, parent, false)
        return VH(binding = binding)
  }

  override fun onBindViewHolder(holder: VH, item: LukeItem.SingleChoice) {
    if (PatchProxy.proxyVoid2Para(holder, item, this, ChoiceItemBinder::class.java, 4654)) {
      return
    }
    val binding = holder.binding
    binding.tvTitle.setText(item.titleRes)
    binding.tvCurrent.setText(item.current)
    binding.root.setOnClickListener {
      if (PatchProxy.proxyVoid3Para(holder, item, it, null, ChoiceItemBinder::class.java, 4658)) {
        return@setOnClickListener
      }
      // When current is not among the options, indexOf returns -1 and the dialog preselects the
      // first entry instead. For example, with options [A, B] and current C, idx becomes 0.
      var idx = item.options.indexOf(item.current)
      if (idx < 0) {
        idx = 0
      }
      AlertDialog.Builder(holder.itemView.context)
          .setTitle(item.titleRes)
          .setSingleChoiceItems(item.options, idx) { dialog, which ->
            if (PatchProxy.proxyVoid3Para(item, dialog, which, null, ChoiceItemBinder::class.java, 4656)) {
              return@setSingleChoiceItems
            }
            // The chosen option goes to the item's callback and the dialog closes, but this code
            // does not refresh tvCurrent.
            item.onSelected(item.options[which])
            dialog.dismiss()
          }
          .show()
    }
  }

  class VH(val binding: DevLukeItemChoiceBinding) :
      RecyclerView.ViewHolder(binding.root)
}
