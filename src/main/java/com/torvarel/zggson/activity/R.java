package com.torvarel.zggson.activity;

public final class R {
    public static final class anim {
        public static final int custom_cycle=0x7f040000;
        public static final int shake=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int appbg=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int btn_click_style=0x7f020002;
        public static final int btn_fresh_click_style=0x7f020003;
        public static final int button_down=0x7f020004;
        public static final int date_and_time=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int min_button=0x7f020007;
        public static final int myapplogo2=0x7f020008;
        public static final int myapplogo3=0x7f020009;
        public static final int mytimelogo=0x7f02000a;
        public static final int refresh=0x7f02000b;
        public static final int refresh_down=0x7f02000c;
        public static final int show_area=0x7f02000d;
        public static final int start=0x7f02000e;
        public static final int start_bak=0x7f02000f;
        public static final int stop=0x7f020010;
    }
    public static final class id {
        public static final int action_settings=0x7f0a000c;
        public static final int b_hour=0x7f0a0005;
        public static final int b_min=0x7f0a0006;
        public static final int b_refresh=0x7f0a0008;
        public static final int b_second=0x7f0a0007;
        public static final int b_start_end=0x7f0a000b;
        public static final int c_vibrator=0x7f0a0009;
        public static final int c_voice=0x7f0a000a;
        public static final int main_frame=0x7f0a0000;
        public static final int t_hour=0x7f0a0001;
        public static final int t_min=0x7f0a0002;
        public static final int t_second=0x7f0a0003;
        public static final int t_status_toast=0x7f0a0004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int menling=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080001;
        public static final int AppTheme=0x7f080002;
        public static final int MyTheme=0x7f080000;
    }
}
