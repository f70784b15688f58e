/*
 * Open dialog base that only subclasses can construct, plus an empty listener.
 */
package com.lorvodex.widgets.dialog.custom

import android.app.Dialog

open class ImageWithoutTitleDialog protected constructor() : Dialog(null) {

    interface ImageWithoutTitleDialogListener
}
