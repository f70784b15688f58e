package com.lorvodex.xycanvas.jslibrary;

public class R {
    private R() {
    }
}
