package com.lorvodex.rn.common;

public class R {
    private R() {}

    public static class string {

        public static final int react_common_ru_permission_start = 2131952920;
        public static final int react_common_ru_permission_title_tip = 2131952921;
        public static final int react_common_ru_permissions_end = 2131952922;
        public static final int react_common_xy_utils__dialog_cancel = 2131952923;
        public static final int react_common_xy_utils__dialog_confirm = 2131952924;

        private string() {}
    }
}
