/*
 * Forwards every SeekBar callback to the delegate when one is set. Only the end of a drag is
 * reported to the chain hook as a value change, after the delegate, and this happens even when no
 * delegate is set.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.widget.SeekBar
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATOnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

    var delegate: SeekBar.OnSeekBarChangeListener? = null

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        delegate?.onStopTrackingTouch(seekBar)
        seekBar?.let {
            TrackChainApiHost.getHook().onValueChanged(it)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        delegate?.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        delegate?.onStartTrackingTouch(seekBar)
    }
}
