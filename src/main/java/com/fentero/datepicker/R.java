package com.fentero.datepicker;

public final class R {
    public static final class color {
        public static final int province_line_border = 2131427341;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }
    public static final class drawable {
        public static final int close = 2130837540;
        public static final int ic_launcher = 2130837785;
        public static final int open = 2130837870;
        public static final int wheel_bg = 2130838439;
        public static final int wheel_val = 2130838440;
    }
    public static final class id {
        public static final int action_settings = 2131362692;
        public static final int day = 2131362654;
        public static final int ivclose = 2131362657;
        public static final int ll = 2131361930;
        public static final int min = 2131362655;
        public static final int month = 2131362653;
        public static final int sec = 2131362656;
        public static final int time = 2131362458;
        public static final int title = 2131361931;
        public static final int tv1 = 2131361928;
        public static final int tv2 = 2131361929;
        public static final int year = 2131362652;
    }
    public static final class layout {
        public static final int activity_main = 2130903048;
        public static final int datetimeui = 2130903106;
        public static final int wheel_date_picker = 2130903359;
    }
    public static final class menu {
        public static final int main = 2131689472;
    }
    public static final class string {
        public static final int action_settings = 2131230848;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230721;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
}
