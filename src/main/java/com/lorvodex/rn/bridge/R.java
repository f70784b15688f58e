package com.lorvodex.rn.bridge;

public class R {
    private R() {}

    public static class string {

        public static final int react_bridge_anti_span_tips = 2131952913;
        public static final int react_bridge_download_auto_resume = 2131952914;
        public static final int react_bridge_download_use_mobile_net = 2131952915;
        public static final int react_bridge_open_location_permission = 2131952916;
        public static final int react_bridge_storage_permission = 2131952917;
        public static final int react_bridge_tip_net_error = 2131952918;
        public static final int react_bridge_widgets_dialog_btn_ok = 2131952919;

        private string() {}
    }
}
