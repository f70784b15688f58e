/*
 * Shows source cards in a ListAdapter, which diffs submitted lists on a background thread using
 * SourceDiffCallback. Each card shows the title and a cover picked from two fields. A tap opens
 * the deeplink, or else the url, through MainService.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualenex.diandian.MainService
import com.qualenex.diandian.databinding.ItemLoadingSourceCardBinding
import com.qualenex.loading.LoadingSource

/**
 * 加载页来源列表适配器：展示信息源卡片（封面、标题），点击跳转深链或链接
 */
class LoadingSourceAdapter :
    ListAdapter<LoadingSource, LoadingSourceAdapter.SourceViewHolder>(SourceDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SourceViewHolder {
        val binding = ItemLoadingSourceCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SourceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SourceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class SourceViewHolder(private val binding: ItemLoadingSourceCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(source: LoadingSource) {
            binding.tvSourceTitle.text = source.title
            val coverUrl = when {
                // A non-empty cover wins over coverInfo.url. If both are empty, the image is cleared.
                source.cover?.isNotEmpty() == true -> source.cover.orEmpty()
                else -> source.coverInfo?.url.orEmpty()
            }
            if (coverUrl.isNotEmpty()) {
                binding.ivCover.setImageURI(coverUrl)
            } else {
                // Clearing matters because holders are recycled; without it, a card with no cover
                // could keep the previous card's image.
                Glide.with(binding.ivCover).clear(binding.ivCover)
            }
            itemView.setOnClickListener {
                // Null and empty are treated alike. If neither link is set, the tap does nothing.
                val deeplink = source.deeplink ?: ""
                val url = source.url ?: ""
                if (deeplink.isNotEmpty()) {
                    MainService.openDeepLink(itemView.context, deeplink)
                } else if (url.isNotEmpty()) {
                    MainService.startNoteWebViewActivity(itemView.context, url)
                }
            }
        }
    }

    class SourceDiffCallback : DiffUtil.ItemCallback<LoadingSource>() {
        override fun areItemsTheSame(oldItem: LoadingSource, newItem: LoadingSource): Boolean {
            // A row is the same source only when both url and title match, so renaming a source
            // replaces its row instead of updating it.
            return oldItem.url == newItem.url && oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: LoadingSource, newItem: LoadingSource): Boolean {
            // Relies on LoadingSource's equals; any difference rebinds the row.
            return oldItem == newItem
        }
    }
}
