/*
 * Shows one chip per ExperiencePack in a horizontal scroll bar with the scroll bar hidden and
 * single selection. setPacks stores the list and rebuilds every chip. A click records the pack id,
 * rebuilds again so only the matching chip is highlighted, and then calls onSkillClick. The
 * selection is kept by id across setPacks, so selectedPack returns null when a new list lacks that
 * id.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qualenex.diandian.R
import com.qualenex.diandian.model.ExperiencePack

class InputSkillBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val chipContainer: LinearLayout
    private var packs: List<ExperiencePack> = emptyList()
    /**
     * This is not cleared by setPacks, so a pack with the same id in a new list shows as selected
     * again.
     */
    private var selectedId: String? = null
    var onSkillClick: ((ExperiencePack) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_skill_bar, this, true)
        chipContainer = findViewById(R.id.ll_skill_chips)
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun setPacks(packs: List<ExperiencePack>) {
        this.packs = packs
        refreshChips()
    }

    val selectedPack: ExperiencePack?
        get() = selectedId?.let { id -> packs.find { it.id == id } }

    private fun refreshChips() {
        // Chips are rebuilt from scratch on every call rather than updated in place, so each click
        // inflates the whole list again.
        chipContainer.removeAllViews()
        packs.forEach { pack ->
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.item_input_skill_chip, chipContainer, false)
            chip.tag = pack.id
            bindChip(chip, pack, pack.id == selectedId)
            chip.setOnClickListener {
                // Records the selection, redraws the highlight, then reports the click.
                selectedId = pack.id
                refreshChips()
                onSkillClick?.invoke(pack)
            }
            chipContainer.addView(chip)
        }
    }

    private fun bindChip(chip: View, pack: ExperiencePack, selected: Boolean) {
        val ivIcon = chip.findViewById<ImageView>(R.id.iv_chip_icon)
        val tvName = chip.findViewById<TextView>(R.id.tv_chip_name)

        tvName.text = pack.name

        // Night mode is read from the current configuration each time a chip is bound.
        val isDark = (context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        val iconUrl = if (isDark) {
            // In dark mode an empty dark URL falls back to the normal URL.
            pack.darkIconUrl.ifEmpty { pack.normalIconUrl }
        } else {
            pack.normalIconUrl
        }

        // A URL takes priority over iconRes; a zero iconRes with no URL hides the icon.
        if (iconUrl.isNotEmpty()) {
            ivIcon.visibility = VISIBLE
            Glide.with(this).load(iconUrl).into(ivIcon)
        } else if (pack.iconRes != 0) {
            ivIcon.visibility = VISIBLE
            ivIcon.setImageResource(pack.iconRes)
        } else {
            ivIcon.visibility = GONE
        }

        if (selected) {
            chip.setBackgroundResource(R.drawable.shape_input_skill_chip_selected)
            tvName.setTextColor(context.getColor(R.color.white))
        } else {
            chip.setBackgroundResource(R.drawable.shape_input_skill_chip_default)
            tvName.setTextColor(context.getColor(R.color.dots_Paragraph))
        }
    }
}
