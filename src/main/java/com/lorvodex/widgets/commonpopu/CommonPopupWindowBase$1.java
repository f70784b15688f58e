/*
 * Handles a click on a row inside a CommonPopupWindowBase: it passes the row position to the
 * popup's listener, lets the popup record the selection, then dismisses the popup.
 */
package com.lorvodex.widgets.commonpopu;

import android.view.View;
import android.widget.AdapterView;

import com.lorvodex.robust.PatchProxy;

public class CommonPopupWindowBase$1 implements AdapterView.OnItemClickListener {
    public CommonPopupWindowBase popupWindow;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxyVoid4Para(parent, view, new Integer(position), new Long(id), this, CommonPopupWindowBase$1.class, 58739)) {
            return;
        }
        // The listener is optional, and a null one skips only the callback.
        if (this.popupWindow.mListener != null) {
            this.popupWindow.mListener.onPopupItemClick(position);
        }
        this.popupWindow.onItemSelected(position);
        this.popupWindow.dismiss();
    }
}
