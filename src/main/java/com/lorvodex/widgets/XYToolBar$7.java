/*
 * Runnable that, when a right_btn view is found in the toolbar, calls clearMenuItemLongClick to
 * disable long-press on its menu item views.
 */
package com.lorvodex.widgets;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$7 implements Runnable {
    public XYToolBar toolbar;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar$7.class, 57557)) {
            return;
        }
        if (this.toolbar.findViewById(R.id.right_btn) != null) {
            this.toolbar.clearMenuItemLongClick();
        }
    }
}
