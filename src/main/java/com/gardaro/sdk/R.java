package com.gardaro.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int header_bg_color = 2131034169;
        public static int header_title_color = 2131034170;

    }

    public static final class drawable {
        private drawable() {
        }

        public static int btn_net_err = 2131165274;
        public static int btn_pressed = 2131165275;
        public static int btn_unpressed = 2131165280;
        public static int nav_back = 2131165299;
        public static int net_err = 2131165300;
        public static int pg = 2131165314;

    }

    public static final class id {
        private id() {
        }

        public static int backBtn = 2131230790;
        public static int cashier_container = 2131230803;
        public static int header = 2131230859;
        public static int img_err = 2131230871;
        public static int my_web = 2131230885;
        public static int net_txt = 2131230888;
        public static int reload_btn = 2131230906;
        public static int reload_txt = 2131230907;
        public static int titleTxt = 2131230977;

    }

    public static final class layout {
        private layout() {
        }

        public static int activity_cashier = 2131427356;
        public static int layout_header = 2131427372;
        public static int layout_net_err = 2131427373;

    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131558562;
        public static int header_txt = 2131558612;
        public static int reload_txt = 2131558661;
        public static int retry = 2131558662;

    }

    public static final class xml {
        private xml() {
        }

        public static int filepaths = 2131755009;

    }
}
