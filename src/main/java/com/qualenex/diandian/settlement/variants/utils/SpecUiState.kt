/*
 * Pairs a spec chip's body state with its corner badge state.
 */
package com.qualenex.diandian.settlement.variants.utils

data class SpecUiState(
    val specState: SpecState,
    val cornerTagState: CornerTagState
)
