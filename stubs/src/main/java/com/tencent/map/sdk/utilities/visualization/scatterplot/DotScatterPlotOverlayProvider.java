// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.map.sdk.utilities.visualization.scatterplot;

import java.util.List;
import com.tencent.map.sdk.utilities.visualization.datamodels.ScatterLatLng;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;

public class DotScatterPlotOverlayProvider extends VectorOverlayProvider {
    public List<ScatterLatLng> data;
    public float opacity = 1f;
    public int zIndex, displayLevel, minZoom, maxZoom;
    public boolean visibility = true;

    public int[] colors;
    public int radius;
    public boolean enable3D, animate;

    public DotScatterPlotOverlayProvider colors(int[] colors) { this.colors = colors; return this; }

    public DotScatterPlotOverlayProvider radius(int radius) { this.radius = radius; return this; }

    public DotScatterPlotOverlayProvider enable3D(boolean enable) { enable3D = enable; return this; }

    public DotScatterPlotOverlayProvider animate(boolean animate) { this.animate = animate; return this; }

    public DotScatterPlotOverlayProvider data(List<ScatterLatLng> data) { this.data = data; return this; }

    public DotScatterPlotOverlayProvider opacity(float opacity) { this.opacity = opacity; return this; }

    public DotScatterPlotOverlayProvider zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public DotScatterPlotOverlayProvider visibility(boolean visible) { visibility = visible; return this; }

    public DotScatterPlotOverlayProvider displayLevel(int level) { displayLevel = level; return this; }

    public DotScatterPlotOverlayProvider zoomRange(int min, int max) { minZoom = min; maxZoom = max; return this; }
}
