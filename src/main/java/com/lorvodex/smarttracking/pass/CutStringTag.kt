/*
 * Lists tags whose string values name which kind of string was cut.
 */
package com.lorvodex.smarttracking.pass

enum class CutStringTag constructor(val value: String) {
    URT_PARAM_ITEM("urtParamItem"),
    STID_ITEM("stidItem"),
    STID_EX_PARAM_ITEM("stidExParamItem"),
}
