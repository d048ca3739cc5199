package com.tortelio.example;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165272;
        public static final int activity_vertical_margin = 2131165275;

        private dimen() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492895;

        private layout() {
        }
    }

    public static final class raw {
        public static final int spherical_pano = 2131689479;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755071;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820552;
        public static final int AppTheme = 2131820553;

        private style() {
        }
    }
}
