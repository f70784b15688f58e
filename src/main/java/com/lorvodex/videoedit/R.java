package com.lorvodex.videoedit;

public class R {

    public static class string {
        public static final int app_name = 2131951781;

        private string() {
        }
    }

    private R() {
    }
}
