package com.lorvodex.xymap.rn_components;

public class R {
    private R() {
    }

    public static class color {
        public static final int xymap_privacy_mode_color = 2131102464;

        private color() {
        }
    }

    public static class drawable {
        public static final int red_map_line_light_texture = 2131232187;
        public static final int red_map_my_location_rnmap = 2131232193;

        private drawable() {
        }
    }
}
