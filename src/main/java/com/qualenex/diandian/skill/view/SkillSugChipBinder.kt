/*
 * Binds each SkillSug to a chip view: onCreateViewHolder inflates the chip layout and hands the
 * click callback to a ViewHolder, and onBindViewHolder lets that holder fill in the text, the
 * arrow and the click handling for the item.
 */
package com.qualenex.diandian.skill.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemSkillSugChipBinding
import com.qualenex.diandian.skill.model.SkillSug

/**
 * SUG 单项 binder，供 [com.qualenex.diandian.skill.view.SkillModeContainer] 在 XML 体系里复用。
 *
 * 每项视觉：[SkillSug.content] 文本 + 可选右箭头（[SkillSug.hasArrow]）。
 */
class SkillSugChipBinder(
    private val onChipClick: (SkillSug) -> Unit,
) : ItemViewBinder<SkillSug, SkillSugChipBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemSkillSugChipBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, onChipClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SkillSug) {
        holder.bind(item)
    }

    class ViewHolder(
        private val binding: ItemSkillSugChipBinding,
        private val onChipClick: (SkillSug) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(sug: SkillSug) {
            binding.text.text = sug.content
            // An end drawable of 0 means none, so a holder recycled from an arrow item loses its
            // arrow.
            val end = if (sug.hasArrow) R.drawable.ic_checkout_arrow_right else 0
            binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, end, 0)
            // Set on every bind because holders are recycled; the lambda captures this item, so a
            // click always reports the SUG currently shown.
            binding.root.setOnClickListener { onChipClick(sug) }
        }
    }
}
