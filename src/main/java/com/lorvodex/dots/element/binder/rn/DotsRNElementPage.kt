package com.lorvodex.dots.element.binder.rn

private const val MAP_CARD_MODULE = "sns-map-lite/map-card-v2"

private const val PARAM_MAP_ID = "id"

private const val PARAM_MAP_TYPE = "map_type"

/**
 * Allowed values for PARAM_MAP_TYPE: a trace map or a list map.
 */
private const val MAP_TYPE_TRACE = "trace"

private const val MAP_TYPE_LIST = "list"

private const val BUBBLE_HORIZONTAL_PADDING_DP = 32

private const val PREVIEW_CONFIG_KEY = "dots_v2_map_card_offscreen_preview"

private const val PREVIEW_TAG = "DotsMapCardPreview"
