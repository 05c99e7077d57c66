package angels.zhuoxiu.library;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010072;
        public static final int backgroundHoverColor = 0x7f010073;
        public static final int circleAlpha = 0x7f010076;
        public static final int circleColor = 0x7f010075;
        public static final int circleEnable = 0x7f010074;
        public static final int handlerId = 0x7f01006e;
        public static final int infoType = 0x7f010077;
        public static final int textAlpha = 0x7f010070;
        public static final int textColor = 0x7f01006f;
        public static final int textHoverColor = 0x7f010071;
    }
    public static final class drawable {
        public static final int ic_friend_gray = 0x7f020094;
        public static final int ic_launcher = 0x7f020098;
        public static final int vpi__tab_indicator = 0x7f0200bb;
        public static final int vpi__tab_selected_focused_holo = 0x7f0200bc;
        public static final int vpi__tab_selected_holo = 0x7f0200bd;
        public static final int vpi__tab_selected_pressed_holo = 0x7f0200be;
        public static final int vpi__tab_unselected_focused_holo = 0x7f0200bf;
        public static final int vpi__tab_unselected_holo = 0x7f0200c0;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f0200c1;
    }
    public static final class id {
        public static final int error = 0x7f0c001a;
        public static final int information = 0x7f0c001b;
        public static final int warning = 0x7f0c001c;
    }
    public static final class layout {
        public static final int photo_test = 0x7f030037;
    }
    public static final class string {
        public static final int app_name = 0x7f0d000d;
    }
    public static final class styleable {
        public static final int[] DrawerLayout = { 0x7f01006e };
        public static final int DrawerLayout_handlerId = 0;
        public static final int[] IndexBar = { 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073 };
        public static final int IndexBar_backgroundColor = 3;
        public static final int IndexBar_backgroundHoverColor = 4;
        public static final int IndexBar_textAlpha = 1;
        public static final int IndexBar_textColor = 0;
        public static final int IndexBar_textHoverColor = 2;
        public static final int[] InfoBar = { 0x7f010077 };
        public static final int InfoBar_infoType = 0;
        public static final int[] PhotoView = { 0x7f010074, 0x7f010075, 0x7f010076 };
        public static final int PhotoView_circleAlpha = 2;
        public static final int PhotoView_circleColor = 1;
        public static final int PhotoView_circleEnable = 0;
    }
}
