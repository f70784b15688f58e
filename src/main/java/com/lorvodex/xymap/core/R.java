package com.lorvodex.xymap.core;

public class R {
    private R() {
    }
}
