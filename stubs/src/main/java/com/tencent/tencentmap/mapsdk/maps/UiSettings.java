// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * Holds map control, gesture and logo settings as plain fields. In this stub nothing reads them,
 * so unlike the SDK, changing a flag alters no map behaviour.
 */
public class UiSettings {
    private boolean zoomControlsEnabled, zoomGesturesEnabled = true, scaleViewEnabled, tiltGesturesEnabled = true,
            rotateGesturesEnabled = true, scrollGesturesEnabled = true, compassEnabled, gestureScaleByMapCenter;
    private int logoPosition;
    private float logoScale = 1f;

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }

    public void setZoomControlsEnabled(boolean v) { zoomControlsEnabled = v; }

    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public void setZoomGesturesEnabled(boolean v) { zoomGesturesEnabled = v; }

    public boolean isScaleViewEnabled() { return scaleViewEnabled; }

    public void setScaleViewEnabled(boolean v) { scaleViewEnabled = v; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public void setTiltGesturesEnabled(boolean v) { tiltGesturesEnabled = v; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public void setRotateGesturesEnabled(boolean v) { rotateGesturesEnabled = v; }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public void setScrollGesturesEnabled(boolean v) { scrollGesturesEnabled = v; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public void setCompassEnabled(boolean v) { compassEnabled = v; }

    public boolean isGestureScaleByMapCenter() { return gestureScaleByMapCenter; }

    public void setGestureScaleByMapCenter(boolean v) { gestureScaleByMapCenter = v; }

    public void setLogoPosition(int position) { logoPosition = position; }

    public void setLogoScale(float scale) { logoScale = scale; }
}
