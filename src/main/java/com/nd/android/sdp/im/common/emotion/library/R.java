package com.nd.android.sdp.im.common.emotion.library;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int emotion_view_group_image_padding=0x7f0a0033;
    }
    public static final class drawable {
        public static final int emotion_view_backspace=0x7f020218;
        public static final int emotion_view_backspace_normal=0x7f020219;
        public static final int emotion_view_backspace_pressed=0x7f02021a;
        public static final int emotion_view_bg_group=0x7f02021b;
        public static final int emotion_view_bg_group_normal=0x7f02021c;
        public static final int emotion_view_bg_group_selected=0x7f02021d;
        public static final int emotion_view_dot=0x7f02021e;
        public static final int emotion_view_history_normal=0x7f02021f;
        public static final int emotion_view_history_pressed=0x7f020220;
    }
    public static final class id {
        public static final int llGroup=0x7f0b02ca;
        public static final int rgDot=0x7f0b02c9;
        public static final int tvNoHistory=0x7f0b0394;
        public static final int vpEmotion=0x7f0b02c8;
    }
    public static final class layout {
        public static final int emotion_view_item_emotion=0x7f0400c3;
        public static final int emotion_view_item_pic_emotion=0x7f0400c4;
        public static final int emtioin_view=0x7f0400c5;
        public static final int pager_emotion=0x7f040108;
    }
    public static final class string {
        public static final int app_name=0x7f0d0190;
        public static final int emotion_unknown=0x7f0d050d;
        public static final int emotion_view_get_config_error=0x7f0d050e;
        public static final int emotion_view_no_history=0x7f0d050f;
    }
}
