package com.lorvodex.xymap.qmap;

public class R {
    private R() {
    }
}
