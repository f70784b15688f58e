package com.lorvodex.xycanvas.android;

public class R {
    private R(){}
}
