/*
 * Runnable that sets the toolbar's right menu item to the enabled value, reading the item through
 * XYToolBar.getRightMenuItem when it runs.
 */
package com.lorvodex.widgets;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$4 implements Runnable {
    public boolean enabled;
    public XYToolBar toolbar;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar$4.class, 57533)) {
            return;
        }
        XYToolBar.getRightMenuItem(this.toolbar).setEnabled(this.enabled);
    }
}
