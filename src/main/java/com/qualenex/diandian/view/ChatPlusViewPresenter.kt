/*
 * Passes grid clicks on as onItemSelected calls with the position, only for positions 0 and 1;
 * other positions, and a null callback, are ignored.
 */
package com.qualenex.diandian.view

import android.view.View
import android.widget.AdapterView

class ChatPlusViewPresenter : AdapterView.OnItemClickListener {

    var onItemSelected: ((Int) -> Unit)? = null

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> {
                onItemSelected?.invoke(0)
            }
            1 -> {
                onItemSelected?.invoke(1)
            }
        }
    }
}
