/*
 * Installs the devkit configuration. It builds a DevkitConfig and stores the list from its
 * config() call on the shared DevConfig.INSTANCE. PatchProxy can answer the call first, and then
 * nothing is stored.
 */
package com.lorvodex.devkit.config.devkitgenerateconfig;

import com.lorvodex.devkit.config.DevConfig;
import com.lorvodex.devkit.config.XYDevConfigAbs;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhsreactnative.develop.DevkitConfig;

public class DevMapping_hybrid_devkit {

    public static final void injectConfig() {
        if (PatchProxy.proxyVoid0Para(null, DevMapping_hybrid_devkit.class, 71643)) {
            return;
        }
        XYDevConfigAbs xyDevConfigAbs = new DevkitConfig();
        DevConfig.INSTANCE.setList(xyDevConfigAbs.config());
    }
}
