/*
 * Shows experience packs in a RecyclerView list, with an icon, a name and an optional description
 * on each row, and reports taps to the caller's callback. Lists arrive through ListAdapter's
 * submitList, and PackDiffCallback matches rows by id. Each bind uses a bundled drawable when
 * iconRes is nonzero; otherwise it loads, through Glide, a URL chosen for the current day or night
 * mode.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualenex.diandian.databinding.ItemAddPanelExperiencePackBinding
import com.qualenex.diandian.model.ExperiencePack

class ExperiencePackAdapter(
    private val onPackClick: (ExperiencePack) -> Unit
) : ListAdapter<ExperiencePack, ExperiencePackAdapter.ExperiencePackViewHolder>(PackDiffCallback()) {

    inner class ExperiencePackViewHolder(val binding: ItemAddPanelExperiencePackBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(pack: ExperiencePack) {
            // 先尝试使用 iconRes 本地资源，否则从 URL 加载
            if (pack.iconRes != 0) {
                // Clearing first cancels any Glide load left over from a recycled row, which could
                // otherwise finish later and overwrite the local resource.
                Glide.with(binding.packIcon).clear(binding.packIcon)
                binding.packIcon.setImageResource(pack.iconRes)
            } else {
                val iconUrl = resolveIconUrl(pack)
                // If every URL field is empty, no load is started and any earlier load and image
                // are cleared.
                if (iconUrl.isNotEmpty()) {
                    Glide.with(binding.packIcon)
                        .load(iconUrl)
                        .into(binding.packIcon)
                } else {
                    Glide.with(binding.packIcon).clear(binding.packIcon)
                }
            }
            binding.packName.text = pack.name
            binding.packDesc.text = pack.description
            binding.packDesc.visibility = if (pack.description.isNotEmpty()) View.VISIBLE else View.GONE

            // The listener is replaced on every bind, so a recycled holder reports the pack it
            // currently shows.
            binding.root.setOnClickListener {
                onPackClick(pack)
            }
        }

        /**
         * In night mode the order is darkIconUrl, then normalIconUrl, then iconUrl, and day mode
         * skips darkIconUrl. For example, with darkIconUrl empty and normalIconUrl set, both modes
         * return normalIconUrl. An empty result means no URL field is set.
         */
        private fun resolveIconUrl(pack: ExperiencePack): String {
            // Masking uiMode keeps only the night bits, so other mode flags do not affect the
            // comparison.
            val mode = itemView.context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK
            val isDark = mode == android.content.res.Configuration.UI_MODE_NIGHT_YES
            return if (isDark) {
                pack.darkIconUrl.ifEmpty { pack.normalIconUrl.ifEmpty { pack.iconUrl } }
            } else {
                pack.normalIconUrl.ifEmpty { pack.iconUrl }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExperiencePackViewHolder {
        val binding = ItemAddPanelExperiencePackBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ExperiencePackViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ExperiencePackViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class PackDiffCallback : DiffUtil.ItemCallback<ExperiencePack>() {
        override fun areItemsTheSame(oldItem: ExperiencePack, newItem: ExperiencePack): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ExperiencePack, newItem: ExperiencePack): Boolean {
            // Uses ExperiencePack's equals, so a row with the same id is rebound only when equals
            // reports a difference.
            return oldItem == newItem
        }
    }
}
