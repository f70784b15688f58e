/*
 * Contract for the file picker behind a web view: a picker is started with the page's callbacks
 * and options, then finished from the activity result.
 */
package com.lorvodex.xywebview.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback

interface IXYWebViewFileChooser {

    fun handlerFileChooser(needCapture: Boolean, activity: Activity, needMultiSelect: Boolean, acceptTypes: Array<String>?)

    /**
     * Takes both the array-of-Uri and single-Uri ValueCallback forms, and either may be null.
     */
    fun startFileChooser(
            activity: Activity, filePathCallback: ValueCallback<Array<Uri>>?,
            oldFilePathCallback: ValueCallback<Uri>?, needCapture: Boolean, needMultiSelect: Boolean, acceptTypes: Array<String>?)

    fun endFileChooser(context: Context, requestCode: Int, resultCode: Int, data: Intent?)

    fun onCreateWindow()
}
