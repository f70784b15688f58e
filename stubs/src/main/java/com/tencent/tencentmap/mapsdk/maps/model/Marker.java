// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.content.Context;

public class Marker {
    private final String id;
    private final MarkerOptions options;
    private LatLng position;
    private boolean visible, clickable = true;
    private int zIndex;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, alpha, rotation;
    private Animation animation;
    private final java.util.List<Marker> owner;

    public Marker(String id, MarkerOptions options, java.util.List<Marker> owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
        position = options.position;
        visible = options.visible;
        zIndex = (int) options.zIndex;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        alpha = options.alpha;
    }

    public String getId() { return id; }

    public String getTitle() { return options.title; }

    public String getSnippet() { return options.snippet; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isClickable() { return clickable; }

    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public int getZIndex() { return zIndex; }

    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public float getRotation() { return rotation; }

    public int getWidth(Context context) {
        return icon == null || icon.getBitmap() == null ? 0 : icon.getBitmap().getWidth();
    }

    public int getHeight(Context context) {
        return icon == null || icon.getBitmap() == null ? 0 : icon.getBitmap().getHeight();
    }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /** Runs the set animation at once: there is no renderer to play it frame by frame. */
    public boolean startAnimation() {
        Animation a = animation;
        if (a == null) return false;
        if (a.getAnimationListener() != null) a.getAnimationListener().onAnimationStart();
        if (a instanceof TranslateAnimation && ((TranslateAnimation) a).target != null) position = ((TranslateAnimation) a).target;
        if (a instanceof AlphaAnimation) alpha = ((AlphaAnimation) a).toAlpha;
        if (a.getAnimationListener() != null) a.getAnimationListener().onAnimationEnd();
        return true;
    }

    /**
     * This body is empty in this stub, as are the next two, so no info window is ever shown,
     * refreshed or hidden, unlike the Tencent SDK, whose Marker shows, redraws and hides the
     * marker's info window.
     */
    public void showInfoWindow() {}

    public void refreshInfoWindow() {}

    public void hideInfoWindow() {}

    public void setInfoWindowEnable(boolean enable) { options.infoWindowEnable = enable; }

    public void setOnTop() {
        zIndex = Integer.MAX_VALUE;
    }

    public void releaseData() {
        animation = null;
    }

    public void remove() {
        owner.remove(this);
    }
}
