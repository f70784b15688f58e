/*
 * Binds LukeItem.Switch rows in a MultiType list to an inflated switch layout. It sets the title
 * and the checked state, then forwards user toggles to the item's onChanged callback.
 */
package com.lorvodex.dev.luke

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.dev.tools.databinding.DevLukeItemSwitchBinding

class SwitchItemBinder : ItemViewBinder<LukeItem.Switch, SwitchItemBinder.VH>() {
    class VH(val binding: DevLukeItemSwitchBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val b = DevLukeItemSwitchBinding.inflate(inflater, parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, item: LukeItem.Switch) {
        holder.binding.tvTitle.setText(item.titleRes)
        // The listener is cleared before setting isChecked so that rebinding a recycled holder
        // does not fire the previous item's callback with the new state.
        holder.binding.switchToggle.setOnCheckedChangeListener(null)
        holder.binding.switchToggle.isChecked = item.initial
        holder.binding.switchToggle.setOnCheckedChangeListener { _, isChecked -> item.onChanged(isChecked) }
        // Tapping anywhere on the row toggles the switch, which then reports the change through
        // the listener set above.
        holder.binding.root.setOnClickListener { holder.binding.switchToggle.toggle() }
    }
}
