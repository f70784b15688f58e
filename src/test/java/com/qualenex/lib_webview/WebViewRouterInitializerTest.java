/*
 * Runs WebViewRouterInitializer.init, then looks up the plugin name "rebeka_webview" in
 * RouterDegradeCenter and expects the initializer's singleton WebViewRouterDegradeHost back.
 */
package com.qualenex.lib_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorvodex.component.impl.RouterDegradeCenter;
import com.lorvodex.component.router.IComponentHostRouterDegrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewRouterInitializerTest {
    @Test
    public void initRegistersTheExternalWebDegradeWithTheRouter() {
        WebViewRouterInitializer.init();
        IComponentHostRouterDegrade host = RouterDegradeCenter.INSTANCE.findPluginRouterDegrade("rebeka_webview");
        assertSame(WebViewRouterInitializer.WebViewRouterDegradeHost.INSTANCE, host);
        // Only the first degrade bean is checked, so ExternalWebRouterDegrade must come first in
        // the host's list.
        assertEquals(ExternalWebRouterDegrade.class, host.getRouterDegradeBeans().get(0).getDegradeClass());
    }
}
