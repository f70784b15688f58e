// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.view.View;
import com.tencent.tencentmap.mapsdk.maps.model.*;
import java.util.ArrayList;
import java.util.List;

/** Holds the map's camera, overlays, settings and listeners; camera moves take effect at once. */
public class TencentMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapFirstFrameCallback {
        void onMapFrameStart();

        void onMapFrameFinished();

        void onMapFrameUpdate();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    int width, height;
    private final View view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908823, 116.39747), 10f);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationConfig myLocationConfig = MyLocationConfig.newBuilder(null).build();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapFirstFrameCallback firstFrameCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private LatLngBounds restrictBounds;
    private RestrictBoundsFitMode restrictBoundsFitMode;
    private int mapType = 1000, mapStyle, maxZoomLevel = 22, minZoomLevel = 3, markerIds;
    private boolean building3dEffect, overSea, showBuilding, multipleInfowindow;

    TencentMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public Projection getProjection() { return new Projection(this); }

    private void apply(CameraUpdate u) {
        LatLng target = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        if (u.bounds != null) {
            target = new LatLng((u.bounds.northeast.latitude + u.bounds.southwest.latitude) / 2,
                    (u.bounds.northeast.longitude + u.bounds.southwest.longitude) / 2);
        }
        if (u.target != null) target = u.target;
        if (u.zoom != null) zoom = u.zoom;
        cameraPosition = new CameraPosition(target, Math.max(minZoomLevel, Math.min(maxZoomLevel, zoom)));
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
    }

    public void moveCamera(CameraUpdate update) { apply(update); }

    public void animateCamera(CameraUpdate update) { apply(update); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        apply(update);
        if (callback != null) callback.onFinish();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (markerIds++), options, markers);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getScreenMarkers() { return new ArrayList<>(markers); }

    public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(options, overlays); overlays.add(p); return p; }

    public Circle addCircle(CircleOptions options) { Circle c = new Circle(options, overlays); overlays.add(c); return c; }

    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(options, overlays); overlays.add(p); return p; }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { GroundOverlay g = new GroundOverlay(options, overlays); overlays.add(g); return g; }

    public VectorOverlay addVectorOverlay(VectorOverlayProvider provider) { VectorOverlay v = new VectorOverlay(provider, overlays); overlays.add(v); return v; }

    public void clear() {
        markers.clear();
        overlays.clear();
    }

    public MyLocationConfig getMyLocationConfig() { return myLocationConfig; }

    public void setMyLocationConfig(MyLocationConfig config) {
        MyLocationConfig old = myLocationConfig;
        myLocationConfig = config;
        if (old.isMyLocationEnabled() && old.getLocationSource() != null
                && (!config.isMyLocationEnabled() || old.getLocationSource() != config.getLocationSource())) {
            old.getLocationSource().deactivate();
        }
        if (config.isMyLocationEnabled() && config.getLocationSource() != null
                && (!old.isMyLocationEnabled() || old.getLocationSource() != config.getLocationSource())) {
            config.getLocationSource().activate(location -> { });
        }
    }

    public void addTencentMapGestureListener(TencentMapGestureListener l) { if (l != null) gestureListeners.add(l); }

    public void removeTencentMapGestureListener(TencentMapGestureListener l) { gestureListeners.remove(l); }

    public void addOnMapLoadedCallback(OnMapLoadedCallback c) { if (c != null) loadedCallbacks.add(c); }

    public void removeOnMapLoadedCallback(OnMapLoadedCallback c) { loadedCallbacks.remove(c); }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void setOnMapFirstFrameCallback(OnMapFirstFrameCallback c) { firstFrameCallback = c; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }

    /** Called by the view once it is laid out: the first frame and the loaded callbacks fire. */
    void onLaidOut(int width, int height) {
        this.width = width;
        this.height = height;
        if (firstFrameCallback != null) firstFrameCallback.onMapFrameUpdate();
        for (OnMapLoadedCallback c : new ArrayList<>(loadedCallbacks)) c.onMapLoaded();
    }

    public int getMapType() { return mapType; }

    public void setMapType(int type) { mapType = type; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setBuilding3dEffectEnable(boolean enable) { building3dEffect = enable; }

    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
        restrictBoundsFitMode = mode;
    }

    public void setMapStyle(int style) { mapStyle = style; }

    public void setOverSeaEnable(boolean enable) { overSea = enable; }

    public void showBuilding(boolean show) { showBuilding = show; }

    public void enableMultipleInfowindow(boolean enable) { multipleInfowindow = enable; }

    public void setMaxZoomLevel(int level) { maxZoomLevel = level; }

    public void setMinZoomLevel(int level) { minZoomLevel = level; }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
