package com.mimetor.auth;

public final class R {

	public static final class attr {
		public static final int backgroundColor=0x7f010072;
		public static final int backgroundHoverColor=0x7f010073;
		public static final int circleAlpha=0x7f010076;
		public static final int circleColor=0x7f010075;
		public static final int circleEnable=0x7f010074;
		public static final int handlerId=0x7f01006e;
		public static final int infoType=0x7f010077;
		public static final int textAlpha=0x7f010070;
		public static final int textColor=0x7f01006f;
		public static final int textHoverColor=0x7f010071;
	}
	public static final class color {
		public static final int baio_blue=0x7f090009;
		public static final int baio_blue_holo=0x7f090008;
		public static final int baio_gray=0x7f090005;
		public static final int baio_gray_darker=0x7f090007;
		public static final int baio_gray_lighter=0x7f090006;
		public static final int baio_red=0x7f090003;
		public static final int baio_red_holo=0x7f090004;
		public static final int black=0x7f09000b;
		public static final int navi_background=0x7f09000c;
		public static final int tree_line_color=0x7f09000d;
		public static final int white=0x7f09000a;
	}
	public static final class dimen {
		public static final int BaioDrawerWidth=0x7f0a001c;
		public static final int BaioNaviTextSize=0x7f0a001d;
		public static final int BaioPaddingLarge=0x7f0a0016;
		public static final int BaioPaddingMiddle=0x7f0a0017;
		public static final int BaioPaddingSmall=0x7f0a0018;
		public static final int BaioPaddingXLarge=0x7f0a0015;
		public static final int BaioPhotoSize=0x7f0a001e;
		public static final int BaioTextSize=0x7f0a0019;
		public static final int BaioTextSizeLarge=0x7f0a001b;
		public static final int BaioTextSizeSmall=0x7f0a001a;
		public static final int BaioTitleTextSizeLarge=0x7f0a001f;
		public static final int BaioTitleTextSizeMiddle=0x7f0a0020;
		public static final int BaioTitleTextSizeSmall=0x7f0a0021;
		public static final int widget_margin=0x7f0a0022;
		public static final int widget_min_height=0x7f0a0024;
		public static final int widget_min_width=0x7f0a0023;
		public static final int widget_title_size=0x7f0a0025;
	}
	public static final class drawable {
		public static final int bg_mimetor_auth=0x7f020059;
		public static final int btn_default_login=0x7f020064;
		public static final int btn_default_pressed=0x7f020065;
		public static final int btn_login=0x7f020067;
		public static final int ic_mimetor=0x7f020091;
		public static final int ic_friend_gray=0x7f020094;
		public static final int ic_launcher=0x7f020098;
		public static final int vpi__tab_indicator=0x7f0200bb;
		public static final int vpi__tab_selected_focused_holo=0x7f0200bc;
		public static final int vpi__tab_selected_holo=0x7f0200bd;
		public static final int vpi__tab_selected_pressed_holo=0x7f0200be;
		public static final int vpi__tab_unselected_focused_holo=0x7f0200bf;
		public static final int vpi__tab_unselected_holo=0x7f0200c0;
		public static final int vpi__tab_unselected_pressed_holo=0x7f0200c1;
	}
	public static final class id {
		public static final int auth_email=0x7f0c0052;
		public static final int auth_input_container=0x7f0c0051;
		public static final int auth_login_button=0x7f0c0054;
		public static final int auth_more_button=0x7f0c0055;
		public static final int auth_password=0x7f0c0053;
		public static final int auth_progress_container=0x7f0c0056;
		public static final int error=0x7f0c001a;
		public static final int information=0x7f0c001b;
		public static final int warning=0x7f0c001c;
	}
	public static final class layout {
		public static final int activity_main=0x7f030018;
		public static final int auth=0x7f030019;
		public static final int photo_test=0x7f030037;
	}
	public static final class menu {
		public static final int main=0x7f110000;
	}
	public static final class string {
		public static final int account_type=0x7f0d000e;
		public static final int app_name=0x7f0d000d;
		public static final int change_password=0x7f0d0016;
		public static final int email=0x7f0d0012;
		public static final int label=0x7f0d0011;
		public static final int login=0x7f0d0014;
		public static final int new_account=0x7f0d0015;
		public static final int password=0x7f0d0013;
		public static final int pref_change_default=0x7f0d0018;
		public static final int preference_add_account=0x7f0d0017;
		public static final int shared_user_id=0x7f0d000f;
		public static final int shared_user_label=0x7f0d0010;
	}
	public static final class styleable {
		public static final int[] DrawerLayout = {
			0x7f01006e
		};
		public static final int DrawerLayout_handlerId = 0;
		public static final int[] IndexBar = {
			0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073
		};
		public static final int IndexBar_backgroundColor = 3;
		public static final int IndexBar_backgroundHoverColor = 4;
		public static final int IndexBar_textAlpha = 1;
		public static final int IndexBar_textColor = 0;
		public static final int IndexBar_textHoverColor = 2;
		public static final int[] InfoBar = {
			0x7f010077
		};
		public static final int InfoBar_infoType = 0;
		public static final int[] PhotoView = {
			0x7f010074, 0x7f010075, 0x7f010076
		};
		public static final int PhotoView_circleAlpha = 2;
		public static final int PhotoView_circleColor = 1;
		public static final int PhotoView_circleEnable = 0;
	}
	public static final class xml {
		public static final int authenticator=0x7f060000;
		public static final int preferences_account=0x7f060001;
	}
}
