/*
 * Click handler that closes its CommonPopupWindowBase if it is showing; a click while it is hidden
 * does nothing.
 */
package com.lorvodex.widgets.commonpopu;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class CommonPopupWindowBase$2 implements View.OnClickListener {
    public CommonPopupWindowBase popupWindow;

    @Override
    public void onClick(View v) {
        // A true proxy result ends the handler before the popup is checked.
        if (PatchProxy.proxyVoid1Para(v, this, CommonPopupWindowBase$2.class, 58742)) {
            return;
        }
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
