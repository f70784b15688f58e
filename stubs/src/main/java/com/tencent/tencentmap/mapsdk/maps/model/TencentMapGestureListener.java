// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TencentMapGestureListener {
    enum TwoFingerMoveAgainstStatus { BEGIN, MOVING, END }

    boolean onDoubleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onFling(float x, float y);

    boolean onScroll(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onTwoFingerMoveAgainst(TwoFingerMoveAgainstStatus status, CameraPosition position);

    void onMapStable();

    void onMapStableBy(CameraPosition.Trigger trigger);
}
