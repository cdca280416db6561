package com.calderix.frame;

public final class R {
    public static final class anim {
        public static final int base_slide_remain=0x7f050001;
        public static final int base_slide_right_in=0x7f050002;
        public static final int base_slide_right_out=0x7f050003;
        public static final int left_in=0x7f05000b;
        public static final int left_out=0x7f05000c;
        public static final int pophidden_anim=0x7f05000e;
        public static final int popshow_anim=0x7f05000f;
        public static final int progress=0x7f050012;
        public static final int progress_loading=0x7f050013;
        public static final int progressrotate=0x7f050014;
        public static final int right_in=0x7f050015;
        public static final int right_out=0x7f050016;
    }
    public static final class attr {
        public static final int debugDraw=0x7f010014;
        public static final int layoutDirection=0x7f010013;
        public static final int layout_newLine=0x7f010016;
        public static final int layout_weight=0x7f010017;
        public static final int weightDefault=0x7f010015;
    }
    public static final class color {
        public static final int no_data_lay_bg=0x7f0b000e;
        public static final int referesh_theme_color=0x7f0b000f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int refresh_footer_height=0x7f07000b;
        public static final int refresh_footer_padding=0x7f07000c;
        public static final int refresh_header_height=0x7f07000a;
    }
    public static final class drawable {
        public static final int arrow_down=0x7f02000c;
        public static final int arrow_up=0x7f02000d;
        public static final int ic_empty=0x7f020117;
        public static final int ic_error=0x7f020118;
        public static final int ic_launcher=0x7f020119;
        public static final int ic_stub=0x7f02011b;
        public static final int shadow_left=0x7f020252;
    }
    public static final class id {
        public static final int base_list=0x7f0a0008;
        public static final int btn_top_left=0x7f0a0003;
        public static final int btn_top_right=0x7f0a0004;
        public static final int content_layout=0x7f0a011a;
        public static final int footer_arrow=0x7f0a0122;
        public static final int footer_hint_text=0x7f0a0121;
        public static final int footer_layout=0x7f0a011f;
        public static final int footer_progressbar=0x7f0a0120;
        public static final int header_arrow=0x7f0a0359;
        public static final int header_content=0x7f0a0354;
        public static final int header_hint_text=0x7f0a0356;
        public static final int header_hint_time=0x7f0a0357;
        public static final int header_layout=0x7f0a035b;
        public static final int header_progressbar=0x7f0a0358;
        public static final int header_text_layout=0x7f0a0355;
        public static final int img_progress=0x7f0a01e5;
        public static final int item_tag_object=0x7f0a000a;
        public static final int item_tag_viewhold=0x7f0a0009;
        public static final int list_item_text=0x7f0a035a;
        public static final int local_progress_lay=0x7f0a01e4;
        public static final int lay_content=0x7f0a0007;
        public static final int lay_top_title=0x7f0a0005;
        public static final int ltr=0x7f0a0057;
        public static final int no_data_lay=0x7f0a000b;
        public static final int rtl=0x7f0a0058;
        public static final int txt_top_title=0x7f0a0006;
    }
    public static final class layout {
        public static final int local_progress_lay=0x7f030094;
        public static final int no_data=0x7f0300b0;
        public static final int show_progress_lay=0x7f030111;
        public static final int vw_footer=0x7f03013a;
        public static final int vw_header=0x7f03013b;
        public static final int vw_list_item=0x7f03013c;
        public static final int vw_xscrollview_layout=0x7f03013d;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int cancel=0x7f080083;
        public static final int confirm=0x7f080082;
        public static final int footer_hint_load_normal=0x7f080085;
        public static final int footer_hint_load_ready=0x7f080086;
        public static final int no_data_txt=0x7f080081;
        public static final int pull_to_refresh_pull_label=0x7f080008;
        public static final int pull_to_refresh_refreshing_label=0x7f08000a;
        public static final int pull_to_refresh_release_label=0x7f080009;
        public static final int pull_to_refresh_tap_label=0x7f08003b;
        public static final int pull_to_refresh_time=0x7f080084;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        public static final int[] FlowLayout={
            0x10100af, 0x10100c4, 0x7f010013, 0x7f010014,
            0x7f010015
        };
        public static final int FlowLayout_LayoutParams_android_layout_gravity=0;
        public static final int FlowLayout_LayoutParams_layout_newLine=1;
        public static final int FlowLayout_LayoutParams_layout_weight=2;
        public static final int[] FlowLayout_LayoutParams={
            0x10100b3, 0x7f010016, 0x7f010017
        };
        public static final int FlowLayout_android_gravity=0;
        public static final int FlowLayout_android_orientation=1;
        public static final int FlowLayout_debugDraw=3;
        public static final int FlowLayout_layoutDirection=2;
        public static final int FlowLayout_weightDefault=4;
    }
}
