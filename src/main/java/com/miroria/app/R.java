package com.miroria.app;

public final class R {
    private R() { /* utility */ }

    public static final class string {
        private string() { /* utility */ }

        public static int app_name = 0x7f0c0001;
        public static int channel_default_name = 0x7f0c000a;
        public static int channel_default_desc = 0x7f0c0009;

        public static int project_id = 0x7f0c0065;
        public static int google_api_key = 0x7f0c0024;
        public static int google_app_id = 0x7f0c0025;
        public static int google_storage_bucket = 0x7f0c0027;
        public static int google_crash_reporting_api_key = 0x7f0c0026;
        public static int gcm_defaultSenderId = 0x7f0c0023;
    }

    public static final class color {
        private color() { /* utility */ }

        public static int white = 0x7f040019;
        public static int ink = 0x7f04000f;
        public static int sea = 0x7f040014;
        public static int sea_dark = 0x7f040015;
        public static int sand = 0x7f040013;
        public static int terracotta = 0x7f040016;
        public static int launcher_bg = 0x7f040010;
    }

    public static final class drawable {
        private drawable() { /* utility */ }

        public static int ic_launcher_background = 0x7f06001e;
        public static int ic_launcher_foreground = 0x7f06001f;
        public static int ic_notification = 0x7f060020;
        public static int splash_heart = 0x7f06002f;
    }

    public static final class mipmap {
        private mipmap() { /* utility */ }

        public static int ic_launcher = 0x7f0a0000;
    }

    public static final class style {
        private style() { /* utility */ }

        public static int Theme_Miroria = 0x7f0d0014;
    }

    public static final class xml {
        private xml() { /* utility */ }

        public static int data_extraction_rules = 0x7f0f0000;
    }
}
