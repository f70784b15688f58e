/*
 * Callback receiving a beauty parameter update as an int type and float value.
 */
package com.lorvodex.graphic;

public interface XYSMBeautyUpdateListener {
    void updateBeautyParams(int nType, float nBeautyParam);
}
