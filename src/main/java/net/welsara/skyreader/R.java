package net.welsara.skyreader;

public final class R {

    private R() {}

    public static final class color {
        private color() {}
        public static int bg_cream = 0x7f020002;
        public static int ic_launcher_background = 0x7f020005;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f040006;
        public static int logo_welsara = 0x7f040007;
    }

    public static final class font {
        private font() {}
        public static int cormorant_italic = 0x7f050000;
        public static int inter_regular = 0x7f050001;
        public static int inter_semibold = 0x7f050002;
        public static int jetbrains_mono_medium = 0x7f050003;
        public static int jetbrains_mono_regular = 0x7f050004;
        public static int space_grotesk_bold = 0x7f050005;
        public static int space_grotesk_medium = 0x7f050006;
        public static int space_grotesk_regular = 0x7f050007;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0a0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_SkyReader = 0x7f0b000a;
    }
}
