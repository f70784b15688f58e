/*
 * Presenter that holds its view as a lateinit property, which can be assigned only within this
 * module.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.view.View
import com.lorvodex.foundation.framework.v2.Presenter

/**
 * @param <V> view type
 */
abstract class AsyncViewPresenter<V : View> : Presenter() {
  lateinit var view: V
    internal set
}
