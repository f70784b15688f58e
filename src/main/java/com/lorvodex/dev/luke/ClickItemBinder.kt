/*
 * Shows click entries in a list through the MultiType ItemViewBinder API. onCreateViewHolder
 * inflates a row into VH, and onBindViewHolder sets the title resource and sends row clicks to the
 * item's onClick. Each step returns early when PatchProxy reports that it handled the call.
 */
package com.lorvodex.dev.luke

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.dev.tools.databinding.DevLukeItemClickBinding
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ClickItemBinder : ItemViewBinder<LukeItem.Click, ClickItemBinder.VH>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
    val result: PatchProxyResult = PatchProxy.proxy2Para(inflater, parent, this, ClickItemBinder::class.java, 4688)
    if (result.isSupported) {
      return result.result as VH
    }
    // The row is inflated with attachToParent set to false because RecyclerView attaches rows
    // itself, and adding a view that already has a parent would throw.
    val binding = DevLukeItemClickBinding.inflate(inflater, parent, false)
        return VH(binding = binding)
  }

  override fun onBindViewHolder(holder: VH, item: LukeItem.Click) {
    if (PatchProxy.proxyVoid2Para(holder, item, this, ClickItemBinder::class.java, 4690)) {
      return
    }
    val binding = holder.binding
    binding.tvTitle.setText(item.titleRes)
    // The listener is replaced on every bind, so a recycled row always calls the onClick of the
    // item it currently shows.
    binding.root.setOnClickListener {
      if (PatchProxy.proxyVoid2Para(item, it, null, ClickItemBinder::class.java, 4691)) {
        return@setOnClickListener
      }
      item.onClick()
    }
  }

  class VH(val binding: DevLukeItemClickBinding) :
      RecyclerView.ViewHolder(binding.root)
}
