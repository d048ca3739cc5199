package com.example.comicreader;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int chi_big5_Continue = 2131755182;
        public static final int chi_big5_ContinueLastProgress = 2131755183;
        public static final int chi_big5_Reset = 2131755184;
        public static final int eng_comic_page = 2131755342;
        public static final int eng_loading_msg = 2131755343;
        public static final int eng_no = 2131755345;
        public static final int eng_page_value = 2131755347;

        private string() {
        }
    }

    public static final class drawable {
        public static final int btm_bg = 2131230839;
        public static final int btn_delete = 2131230849;
        public static final int btn_magazine_back = 2131230853;
        public static final int btn_magazine_index = 2131230855;
        public static final int top_menu_bg = 2131231217;
        public static final int top_menu_line = 2131231218;
        public static final int line = 2131231010;
        public static final int line_book = 2131231011;
        public static final int loading_img = 2131231012;
        public static final int play = 2131231102;
        public static final int sound_on = 2131231198;

        private drawable() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820552;
        public static final int AppTheme = 2131820553;

        private style() {
        }
    }

    public static final class layout {
        public static final int joy_comic_reader = 2131492966;

        private layout() {
        }
    }

    public static final class anim {
        public static final int noeffect = 2130772017;
        public static final int push_left_in = 2130772021;
        public static final int push_left_out = 2130772024;
        public static final int push_right_in = 2130772027;
        public static final int push_right_out = 2130772030;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165272;
        public static final int activity_vertical_margin = 2131165275;

        private dimen() {
        }
    }

    public static final class id {
        public static final int LogoBtn = 2131296272;
        public static final int backBtn = 2131296371;
        public static final int cancelBtn = 2131296486;
        public static final int imageswitcher = 2131296693;
        public static final int img_logo = 2131296710;
        public static final int indexBtn = 2131296718;
        public static final int layout_main_btn = 2131296751;
        public static final int txt_date = 2131297235;
        public static final int txt_layout = 2131297240;
        public static final int txt_mag_name = 2131297241;
        public static final int back_line = 2131296372;
        public static final int cancel_line = 2131296491;
        public static final int index_line = 2131296721;

        private id() {
        }
    }
}
