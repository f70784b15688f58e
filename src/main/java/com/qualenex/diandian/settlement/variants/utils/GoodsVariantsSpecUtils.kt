/*
 * Maps a spec's stock status and selection state to the colors, alpha and corner badge that its
 * chip shows. buildUiState picks a case for each status and pairs a SpecState from buildSpecState
 * with a CornerTagState from buildCornerTag. Colors come from VariantConfig, whose day/night
 * getters are read each time a state is built.
 */
package com.qualenex.diandian.settlement.variants.utils

import com.qualenex.diandian.settlement.variants.repo.StockStatus

internal object GoodsVariantsSpecUtils {

    fun buildUiState(specStatus: StockStatus, isSelected: Boolean): SpecUiState {
        return when (specStatus) {
            StockStatus.PURCHASABLE -> SpecUiState(
                buildSpecState(true, specStatus, isSelected),
                buildCornerTag(false)
            )

            // Sold-out specs stay enabled, and their badge takes the border color only while
            // selected.
            StockStatus.SOLD_OUT -> SpecUiState(
                buildSpecState(true, specStatus, isSelected),
                buildCornerTag(true, isSelected, "售罄")
            )

            // Off-shelf specs are built as disabled and unselected whatever isSelected says, with
            // the unselected badge tint.
            StockStatus.OFF -> SpecUiState(
                buildSpecState(false),
                buildCornerTag(true, false, "下架")
            )

            else -> SpecUiState(
                buildSpecState(false),
                buildCornerTag(false)
            )
        }
    }

    private fun buildSpecState(
        enable: Boolean,
        status: StockStatus = StockStatus.UNDEFINE,
        isSelected: Boolean = false
    ): SpecState {
        // Example: an unselected SOLD_OUT spec gets alpha 0.5 and the secondary text color; once
        // selected, it gets alpha 1 and the primary text color.
        return if (enable) {
            SpecState(
                true,
                if (isSelected) VariantConfig.specItemBg else VariantConfig.specItemBackground,
                if (isSelected) VariantConfig.specTextColor else VariantConfig.specTextColorSecondary,
                alpha = if (!isSelected && status == StockStatus.SOLD_OUT) 0.5f else 1f,
                isSelected = isSelected
            )
        } else {
            return SpecState(
                false,
                VariantConfig.specItemBackground,
                VariantConfig.placeholderColor,
                alpha = 0.5f,
                isSelected = false
            )
        }
    }

    private fun buildCornerTag(
        visible: Boolean,
        isSelected: Boolean = false,
        text: String? = null
    ): CornerTagState {
        return CornerTagState(
            visible,
            if (isSelected) VariantConfig.borderColor else VariantConfig.badgeUnselectedColor,
            text
        )
    }
}
