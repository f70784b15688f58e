package com.zenlafen.web.sdk;

public class R {

    private R() {
        // private
    }
}
