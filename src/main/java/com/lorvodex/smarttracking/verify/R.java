package com.lorvodex.smarttracking.verify;

public class R {

    private R() {
        // No instance
    }
}
