package com.lorvodex.xhstheme.view.sizetoken.token

import org.json.JSONObject

/**
 * The Chinese display tables, one per size gear (DEFAULT, XL, XXL, XXXL). Their values are not in
 * the tree; each is a copy of the English scale table of the same gear, which carries the same
 * Typography keys (LDH1FontSize ...), so lookups resolve at every gear.
 */
val smallDisplayTokens: JSONObject = JSONObject(smallScaleTokens.toString())

val mediumDisplayTokens: JSONObject = JSONObject(mediumScaleTokens.toString())

val largeDisplayTokens: JSONObject = JSONObject(largeScaleTokens.toString())

val extraLargeDisplayTokens: JSONObject = JSONObject(extraLargeScaleTokens.toString())
