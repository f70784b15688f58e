package com.lorvodex.xymap.common;

public class R {
    private R() {
    }
}
