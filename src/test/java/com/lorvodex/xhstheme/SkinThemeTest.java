/*
 * Drives the skin manager from light to night and back to light, and reads a tracked text view's
 * color after each switch. The color comes from a builder that names a color resource. The skin
 * helper applies that builder before the view is tracked, so each later theme change recolors the
 * view.
 */
package com.lorvodex.xhstheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;
import com.lorvodex.xhstheme.skin.base.SkinValueBuilder;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Themes and skins: a skinned view follows the switch between the light and the night skin. */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeTest {

    @Test
    public void skinnedTextFollowsLightAndNightSkin() {
        Application app = RuntimeEnvironment.getApplication();
        // as the application's start configures the skin
        SkinConfig.initConfig(new SkinConfig.SkinConfigBuilder().setAppContext(app).setForceLightMode(true).returnSelf());
        SkinManager manager = SkinManager.getInstance(app);
        manager.setSkinTheme(SkinThemeIndex.SKIN_THEME_LIGHT);

        TextView text = new TextView(app);
        // The builder is recycled right after it is applied, and the later recoloring still works,
        // so the tracked view does not depend on the builder afterwards.
        SkinValueBuilder builder = SkinValueBuilder.obtain();
        builder.setTextColor(R.color.lib_text_selection_bg_color, "color");
        SkinHelper.applySvgBuilder(text, builder);
        SkinValueBuilder.recycle(builder);
        // The light color is already in place before tracking; tracking is what makes the later
        // switches recolor the view.
        manager.trackView(text);
        // 0x663D8AF5 is the light value of the resource and 0x665B9CF7 its night value.
        assertEquals(0x663D8AF5, text.getCurrentTextColor());

        // Switching to night also clears the config's light flag, even though the config was built
        // with force light mode set.
        manager.setSkinTheme(SkinThemeIndex.SKIN_THEME_NIGHT);
        assertFalse(SkinConfig.isLightSkin());
        assertEquals(0x665B9CF7, text.getCurrentTextColor());

        manager.setSkinTheme(SkinThemeIndex.SKIN_THEME_LIGHT);
        assertTrue(SkinConfig.isLightSkin());
        assertEquals(0x663D8AF5, text.getCurrentTextColor());
    }
}
