package com.qualenex.diandian.model

/**
 * Titled group of ClarifyChoice entries with a Boolean multiple_choice flag.
 */
data class ClarifyOption(
    val title: String,
    val multiple_choice: Boolean,
    val choice_list: List<ClarifyChoice>
)
