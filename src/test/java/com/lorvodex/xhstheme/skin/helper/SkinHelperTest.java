/*
 * Checks that, once the skin config is set up and the light theme is chosen, the skin helper skips
 * a plain view that was never given skin data.
 */
package com.lorvodex.xhstheme.skin.helper;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Skin application on views that were never given svg data. */
@RunWith(RobolectricTestRunner.class)
public class SkinHelperTest {

    @Test
    public void lightThemeViewWithoutSvgDataIsSkipped() {
        Application app = RuntimeEnvironment.getApplication();
        SkinConfig.initConfig(new SkinConfig.SkinConfigBuilder().setAppContext(app).setForceLightMode(true).returnSelf());
        SkinManager.getInstance(app).setSkinTheme(SkinThemeIndex.SKIN_THEME_LIGHT);

        // A fresh View with no builder applied is the case under test, so shouldSkipLightTheme
        // must answer true and light-theme skinning passes it by.
        assertTrue(SkinHelper.shouldSkipLightTheme(new View(app)));
    }
}
