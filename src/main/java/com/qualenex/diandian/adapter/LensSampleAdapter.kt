/*
 * Makes an image carousel loop. With two or more images it reports Int.MAX_VALUE rows and folds
 * each row onto the image list by modulo. toVirtualPosition supplies a start near the middle of
 * that range, toRealPosition maps a row back to an image, and nearestIndex picks the closest row
 * for a given image.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.databinding.ItemLensSampleBinding
import com.qualenex.diandian.godcamera.preload.MasterLensImageLoader
import kotlin.math.abs

/**
 * 透镜示例图轮播适配器
 * 支持无限循环滚动
 */
class LensSampleAdapter(
    private val images: List<String>,
    private val onItemClick: (realPosition: Int, virtualPosition: Int) -> Unit
) : RecyclerView.Adapter<LensSampleAdapter.SampleViewHolder>() {

    private val itemCount = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleViewHolder {
        val binding = ItemLensSampleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SampleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SampleViewHolder, position: Int) {
        val realPosition = toRealPosition(position)
        holder.bind(images[realPosition], realPosition, position)
    }

    /** 将虚拟位置转换为真实列表索引 */
    fun toRealPosition(virtualPosition: Int): Int {
        // Avoids a modulo by zero; an empty list reports 0 rows, so no row is ever bound.
        if (itemCount == 0) return 0
        return virtualPosition % itemCount
    }

    fun getSourceCount(): Int = itemCount

    override fun getItemCount(): Int {
        // 使用大数字实现无限循环
        if (itemCount <= 1) return itemCount
        return Int.MAX_VALUE
    }

    inner class SampleViewHolder(
        private val binding: ItemLensSampleBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(url: String, realPosition: Int, virtualPosition: Int) {
            MasterLensImageLoader.loadImage(binding.sampleImage, url)

            // The listener is reset on each bind, so a recycled holder reports the positions of
            // its current row.
            binding.sampleImage.setOnClickListener {
                onItemClick(realPosition, virtualPosition)
            }
        }
    }

    /** 支持多源无限循环，基准居中 */
    fun toVirtualPosition(realPosition: Int = 0): Int {
        if (itemCount <= 1) return 0
        val clampedReal = realPosition.coerceIn(0, itemCount - 1)
        // Rounds the midpoint down to a multiple of itemCount, so the result maps back to
        // clampedReal. With 4 images, 1073741823 becomes 1073741820, and index 2 gives 1073741822.
        val baseOffset = (Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % itemCount)
        return baseOffset + clampedReal
    }

    /** 将真实索引映射为离当前虚拟位置最近的等价虚拟位置 */
    fun nearestIndex(target: Int, current: Int): Int {
        if (itemCount <= 1) return 0
        val realTarget = target.coerceIn(0, itemCount - 1)
        // 当前所在区间内与目标同余的位置
        val nearBase = current - current % itemCount + realTarget
        // 选择距离 current 最近的候选：前一区间、当前区间、后一区间
        val c1 = nearBase - itemCount
        val c2 = nearBase
        val c3 = nearBase + itemCount
        // Only a strictly smaller distance wins, so ties keep c2. For example, with 5 images,
        // current 10 and target 4, the candidates are 9, 14 and 19 at distances 1, 4 and 9, so 9
        // is returned.
        var best = c2
        var bestDist = abs(c2 - current)
        val d1 = abs(c1 - current)
        val d3 = abs(c3 - current)
        if (d1 < bestDist) { best = c1; bestDist = d1 }
        if (d3 < bestDist) { best = c3; bestDist = d3 }
        return best
    }
}
