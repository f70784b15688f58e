package com.lorvodex.widgets.dialog

/**
 * One button of a message bottom dialog: its text, its text size in sp and the id handed to the
 * click listener.
 */
open class MsgDialogBtnBean {
    var name: String = ""
    var textSize: Float = 16f
    var id: Int = 0
}
