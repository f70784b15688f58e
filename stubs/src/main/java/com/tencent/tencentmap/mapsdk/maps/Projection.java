// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

/** Web Mercator projection around the camera target, with 256-pixel tiles. */
public class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double x(double lng) { return (lng + 180) / 360; }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) return null;
        CameraPosition c = map.getCameraPosition();
        double w = worldSize();
        return new Point((int) Math.round((x(latLng.longitude) - x(c.target.longitude)) * w + map.width / 2.0),
                (int) Math.round((y(latLng.latitude) - y(c.target.latitude)) * w + map.height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        if (p == null) return null;
        CameraPosition c = map.getCameraPosition();
        double w = worldSize();
        double px = x(c.target.longitude) + (p.x - map.width / 2.0) / w;
        double py = y(c.target.latitude) + (p.y - map.height / 2.0) / w;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(lat, px * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nl = fromScreenLocation(new Point(0, map.height)), nr = fromScreenLocation(new Point(map.width, map.height));
        LatLng fl = fromScreenLocation(new Point(0, 0)), fr = fromScreenLocation(new Point(map.width, 0));
        return new VisibleRegion(nl, nr, fl, fr, new LatLngBounds(fr, nl));
    }

    public double metersPerPixel(double lat) {
        return 40075016.686 * Math.cos(Math.toRadians(lat)) / worldSize();
    }
}
