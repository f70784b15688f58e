// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects polyline settings through chained setters into public fields. addAll appends to the
 * point list, so repeated calls add points rather than replace them, and a null iterable is
 * ignored.
 */
public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color, lineType, zIndex;
    public List<Integer> pattern;
    public float width, alpha = 1f;
    public boolean visible = true, lineCap;
    public BitmapDescriptor colorTexture;
    public ColorType colorType;

    public enum ColorType { LINE_COLOR_NONE, LINE_COLOR_ARGB, LINE_COLOR_TEXTURE }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        if (points != null) for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions pattern(List<Integer> pattern) { this.pattern = pattern; return this; }

    public PolylineOptions lineType(int lineType) { this.lineType = lineType; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }

    public PolylineOptions alpha(float alpha) { this.alpha = alpha; return this; }

    public PolylineOptions colorTexture(BitmapDescriptor texture) { colorTexture = texture; return this; }

    public PolylineOptions lineCap(boolean round) { lineCap = round; return this; }

    public PolylineOptions colorType(ColorType type) { colorType = type; return this; }
}
