/*
 * Checks how the map view picks the map it forwards to and when that map is attached. Without a
 * factory it falls back to the dummy map, and with a factory it uses whatever the factory returns.
 * A view built with the last flag true attaches its map only on start. Once attached, the map is
 * the view's single child.
 */
package com.lorvodex.xymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvodex.xymap.core.interfaces.IXYMapFactory;
import com.lorvodex.xymap.dummy.XYDummyMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYMapViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutAFactoryTheMapViewShowsTheDummyMap() {
        XYMapView view = new XYMapView(context);
        assertTrue(view.delegate instanceof XYDummyMapView);
        assertEquals("Empty", view.delegate.getMapName());
        // The dummy map is added as the only child view.
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void theFactoryGivenBuildsTheMapTheViewForwardsTo() {
        XYDummyMapView engine = new XYDummyMapView(context);
        IXYMapFactory factory = (ctx, name, isRN) -> engine;
        // With the last flag false, the engine from the factory is attached during construction.
        XYMapView view = new XYMapView(context, null, 0, 0, factory, false, "poi_map", false);
        assertSame(engine, view.delegate);
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void aReusableViewAttachesThePooledEngineOnStart() {
        IXYMapFactory factory = (ctx, name, isRN) -> new XYDummyMapView(ctx);
        XYMapView view = new XYMapView(context, null, 0, 0, factory, false, "poi_map", true);
        // With the last flag true, construction adds no child; attaching the engine waits for
        // onStart.
        assertEquals(0, view.getChildCount());
        view.onStart();
        assertEquals(1, view.getChildCount());
    }
}
