/*
 * Immutable extra payload pairing a word with an integer index.
 */
package com.lorvodex.entities.diandian

data class DianDianWordsExtra(
    val word: String,
    val index: Int
) : IDianDianExtra
