package com.lorvodex.xymap.facade;

public class R {
    private R() {
    }

    public static class attr {
        public static final int isAMapUseTextureView = 2130969378;
        public static final int useMapScene = 2130970322;

        private attr() {
        }
    }
}
