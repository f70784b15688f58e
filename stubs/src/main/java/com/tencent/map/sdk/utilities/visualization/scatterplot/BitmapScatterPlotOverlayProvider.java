// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.map.sdk.utilities.visualization.scatterplot;

import java.util.List;
import com.tencent.map.sdk.utilities.visualization.datamodels.ScatterLatLng;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;

public class BitmapScatterPlotOverlayProvider extends VectorOverlayProvider {
    public List<ScatterLatLng> data;
    public float opacity = 1f;
    public int zIndex, displayLevel, minZoom, maxZoom;
    public boolean visibility = true;

    public BitmapDescriptor[] bitmaps;
    public int width, height;

    public BitmapScatterPlotOverlayProvider bitmaps(BitmapDescriptor[] bitmaps) { this.bitmaps = bitmaps; return this; }

    public BitmapScatterPlotOverlayProvider scale(int width, int height) { this.width = width; this.height = height; return this; }

    public BitmapScatterPlotOverlayProvider data(List<ScatterLatLng> data) { this.data = data; return this; }

    public BitmapScatterPlotOverlayProvider opacity(float opacity) { this.opacity = opacity; return this; }

    public BitmapScatterPlotOverlayProvider zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public BitmapScatterPlotOverlayProvider visibility(boolean visible) { visibility = visible; return this; }

    public BitmapScatterPlotOverlayProvider displayLevel(int level) { displayLevel = level; return this; }

    public BitmapScatterPlotOverlayProvider zoomRange(int min, int max) { minZoom = min; maxZoom = max; return this; }
}
