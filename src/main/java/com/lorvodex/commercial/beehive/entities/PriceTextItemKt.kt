/*
 * Sentinel defaults that mark PriceTextItem style fields as left unset.
 */
@file:JvmName("PriceTextItemKt")

package com.lorvodex.commercial.beehive.entities

const val NO_SET_COLOR = 0.inv().and(0x80000000.toInt())
const val NO_SET_SIZE = -1f
const val NO_SET_LINE_HEIGHT = -1f
const val NO_SET_PRICE_STYLE = -1
