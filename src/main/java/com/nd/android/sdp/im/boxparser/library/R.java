package com.nd.android.sdp.im.boxparser.library;

public final class R {
    public static final class drawable {
        public static final int arrow = 2130837585;
        public static final int box_button_grey = 2130837604;
        public static final int default_pic = 2130838037;
        public static final int box_frame = 2130837605;
    }

    public static final class string {
        public static final int app_name = 2131558800;
    }

    public static final class color {
        public static final int msg_box_link_color = 2131296438;
        public static final int msg_box_default_text_color = 2131296437;
    }

}
