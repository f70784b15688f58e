/*
 * Runnable that applies its enabled field to the toolbar's right menu item, which must be non-null
 * when it runs.
 */
package com.lorvodex.xhstheme.view;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$4 implements Runnable {
    public boolean enabled;
    public XYToolBar toolBar;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar$4.class, 43770)) return;
        XYToolBar.getRightMenuItem(toolBar).setEnabled(enabled);
    }
}
