package com.lorvodex.shield;

public class R {
    private R() {
    }
}
