package com.lorvodex.un7zlib;

public class R {
    private R() {
    }

}
