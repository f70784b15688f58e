/*
 * Holds one detected face: id, score, eye distance, the four bounding-box edges, area and landmark
 * points, all public and mutable.
 */
package com.lorvodex.graphic.model;

public class AIFaceInfo {

    public int faceId;

    public float faceScore;

    // 两眼的距离
    public float eyeDistance;

    public STPoint[] facePts;

    public float area;

    public float left;

    public float top;

    public float right;

    public float bottom;

    /**
     * Argument order differs from field order: area comes after bottom and before facePts, so
     * callers must follow this signature; area is taken as given, not computed from the edges.
     */
    public AIFaceInfo(int faceId, float faceScore, float eyeDistance, float left, float top,
                      float right, float bottom, float area, STPoint[] facePts){
        this.faceId = faceId;
        this.faceScore = faceScore;
        this.eyeDistance = eyeDistance;
        // The array reference is stored, not copied, so later changes through the caller's array
        // or getFacePts show up here too.
        this.facePts = facePts;
        this.area = area;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getArea() {
        return area;
    }

    public float getBottom() {
        return bottom;
    }

    public STPoint[] getFacePts() {
        return facePts;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public void setFacePts(STPoint[] facePts) {
        this.facePts = facePts;
    }
}
