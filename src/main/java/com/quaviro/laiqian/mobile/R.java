package com.quaviro.laiqian.mobile;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f040004;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0a0000;

        public static int ic_launcher_foreground = 0x7f0a0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0b0001;
    }

    public static final class style {
        private style() {}

        public static int Theme_Laiqian = 0x7f0c000a;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f0e0000;
    }
}
