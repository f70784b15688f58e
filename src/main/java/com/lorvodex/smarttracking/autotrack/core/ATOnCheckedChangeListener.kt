/*
 * Wraps a checked-change listener. With a delegate set, a non-null button is tracked as a click
 * carrying isChecked as extra and reported as a value change before the delegate runs.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.widget.CompoundButton
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATOnCheckedChangeListener : CompoundButton.OnCheckedChangeListener {

    var delegate: CompoundButton.OnCheckedChangeListener? = null

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        delegate?.let {
            buttonView?.let { cb ->
                ATInject.trackForAction(cb, ActionType.CLICK, isChecked)
                TrackChainApiHost.getHook().onValueChanged(cb)
            }
            it.onCheckedChanged(buttonView, isChecked)
        }
    }
}
