/*
 * Builds a map view through its factory and checks two things. Moving the camera must update the
 * reported target and zoom. An added marker must appear among the screen markers with its
 * position.
 */
package com.lorvodex.xymap.qmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorvodex.xymap.core.model.XYLatLng;
import com.lorvodex.xymap.core.model.XYMarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYQMapViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTencentMapViewMovesItsCameraAndHoldsItsMarkers() {
        // The factory returns the base map type, so the cast depends on it producing this concrete
        // view.
        XYQMapView view = (XYQMapView) new XYQMapViewFactory().createXYMapView(context, "poi_map", false);
        // The camera is read back right after the call, so the move must be reflected at once,
        // with no wait for any animation.
        view.animateCameraLatLngZoom(new XYLatLng(31.2, 121.5), 15f);
        assertEquals(31.2, view.getCameraPosition().getTarget().getLatitude(), 1e-9);
        assertEquals(15f, view.getCameraPosition().getZoom(), 1e-6);

        XYMarkerOptions options = new XYMarkerOptions();
        options.setPosition(new XYLatLng(31.0, 121.0));
        view.addMarker(options);
        // One marker was added, so exactly one screen marker is listed, at longitude 121.0.
        assertEquals(1, view.getMapScreenMarkers().size());
        assertEquals(121.0, view.getMapScreenMarkers().get(0).getPosition4().getLongitude(), 1e-9);
    }
}
