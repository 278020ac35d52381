package com.ralremex.visor;

public final class R {

    private R() {}

    public static final class id {
        private id() {}
        public static int visor_webview   = 0x7f0801f5;
        public static int swipe_refresh   = 0x7f0801b4;
        public static int progress_bar    = 0x7f080166;
        public static int splash_logo     = 0x7f08019c;
        public static int splash_status   = 0x7f08019d;
        public static int splash_subtitle = 0x7f08019e;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f070090;
        public static int progress_cyan          = 0x7f0700e2;
    }

    public static final class layout {
        private layout() {}
        public static int activity_splash = 0x7f0b001d;
        public static int activity_main   = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
    }

    public static final class color {
        private color() {}
        public static int bg_dark   = 0x7f050021;
        public static int cyan      = 0x7f050031;
        public static int magenta   = 0x7f050215;
        public static int yellow    = 0x7f05030c;
        public static int red       = 0x7f0502fc;
        public static int panel_bg  = 0x7f0502f3;
        public static int white     = 0x7f05030b;
        public static int black     = 0x7f050022;
    }

    public static final class style {
        private style() {}
        public static int Theme_Visor        = 0x7f100274;
        public static int Theme_Visor_Splash = 0x7f100275;
    }
}
