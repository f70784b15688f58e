package com.lorvodex.widgets.dialog

/**
 * Which XYAlertDialog button was pressed: emphasis or normal row, main or secondary.
 */
enum class ButtonType {
    EMPHAMAIN, EMPHASEC, NORMALMAIN, NORMALSEC
}
