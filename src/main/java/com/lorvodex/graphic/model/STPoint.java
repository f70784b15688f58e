package com.lorvodex.graphic.model;

/**
 * One face key point, as the native face detector fills it in {@link AIFaceInfo#facePts}.
 */
public class STPoint {
    public float x;
    public float y;
}
