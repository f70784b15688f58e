/*
 * Consumer that passes each view it receives to the presenter's attachToParent. The presenter must
 * be assigned first.
 */
package com.lorvodex.foundation.framework.v2.ext.async.v2

import android.view.View
import io.reactivex.functions.Consumer

class AsyncChildAttacher : Consumer<View> {

    lateinit var presenter: AsyncViewPresenterV2<*>

    override fun accept(view: View) {
        presenter.attachToParent(view)
    }

}
