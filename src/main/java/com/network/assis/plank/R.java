package com.network.assis.plank;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int bgColor = 0x7f040063;
        public static final int bgEnd = 0x7f040064;
        public static final int bgStart = 0x7f040065;
        public static final int endColor = 0x7f04017d;
        public static final int lineWidth = 0x7f04028f;
        public static final int loadSpeed = 0x7f0402a0;
        public static final int rectRadius = 0x7f040389;
        public static final int startColor = 0x7f0403d3;
        public static final int textColor = 0x7f040445;
        public static final int textSize = 0x7f040457;
    }

    public static final class color {
        private color() {}

        public static final int black = 0x7f060023;
        public static final int main_bg = 0x7f0601ba;
        public static final int purple_200 = 0x7f060266;
        public static final int purple_500 = 0x7f060267;
        public static final int purple_700 = 0x7f060268;
        public static final int teal_200 = 0x7f060278;
        public static final int teal_700 = 0x7f060279;
        public static final int vpn_grenn = 0x7f06027c;
        public static final int vpn_red = 0x7f06027d;
        public static final int vpn_yellow = 0x7f06027e;
        public static final int white = 0x7f06027f;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher_background = 0x7f0800af;
        public static final int selector_checkall_item = 0x7f080113;
        public static final int shape_btn_2_5 = 0x7f080114;
        public static final int shape_buttom_bg_11_ad = 0x7f080115;
        public static final int shape_buttom_bg_22_ad = 0x7f080116;
        public static final int shape_buttom_bg_8 = 0x7f080117;
        public static final int shape_buttom_bg_green_11 = 0x7f080118;
        public static final int shape_buttom_bg_green_11_ad = 0x7f080119;
        public static final int shape_buttom_small_install = 0x7f08011a;
        public static final int shape_grad_line = 0x7f08011b;
        public static final int shape_grad_line2 = 0x7f08011c;
        public static final int shape_plank_splash = 0x7f08011d;
    }

    public static final class font {
        private font() {}

        public static final int mont_blanc_bold = 0x7f090000;
        public static final int mont_blanc_regular = 0x7f090001;
    }

    public static final class id {
        private id() {}

        public static final int Disconnect = 0x7f0a0008;
        public static final int Good = 0x7f0a000a;
        public static final int Later = 0x7f0a000b;
        public static final int Poor = 0x7f0a000e;
        public static final int Sure = 0x7f0a0014;
        public static final int VeryGood = 0x7f0a0017;
        public static final int about_layout = 0x7f0a0018;
        public static final int ad_container = 0x7f0a0051;
        public static final int ad_media = 0x7f0a0052;
        public static final int annimation_layout = 0x7f0a005d;
        public static final int boost_now = 0x7f0a0070;
        public static final int booster = 0x7f0a0071;
        public static final int booster_layout = 0x7f0a0072;
        public static final int bottom = 0x7f0a0073;
        public static final int btn_ad_install = 0x7f0a007d;
        public static final int cancel_tv = 0x7f0a0082;
        public static final int change_ip_layout = 0x7f0a008c;
        public static final int change_servers = 0x7f0a008d;
        public static final int check_update = 0x7f0a008f;
        public static final int check_wifi = 0x7f0a0090;
        public static final int city = 0x7f0a0095;
        public static final int close = 0x7f0a009a;
        public static final int connect_layout = 0x7f0a009f;
        public static final int connection = 0x7f0a00a0;
        public static final int connet_now = 0x7f0a00a1;
        public static final int connetting_layout = 0x7f0a00a2;
        public static final int content = 0x7f0a00a5;
        public static final int country = 0x7f0a00ac;
        public static final int down_speed = 0x7f0a00c8;
        public static final int dp1080 = 0x7f0a00c9;
        public static final int finish_layout = 0x7f0a00e6;
        public static final int force_layout = 0x7f0a00ef;
        public static final int hd = 0x7f0a00fe;
        public static final int ip_layout = 0x7f0a0115;
        public static final int ip_name = 0x7f0a0116;
        public static final int iv_head_ad = 0x7f0a0119;
        public static final int k4 = 0x7f0a011c;
        public static final int leftToRight = 0x7f0a0120;
        public static final int line_layout2 = 0x7f0a0125;
        public static final int list_ad_layout = 0x7f0a0128;
        public static final int location = 0x7f0a0130;
        public static final int location_layout = 0x7f0a0131;
        public static final int mac_address = 0x7f0a0133;
        public static final int net_peed = 0x7f0a0174;
        public static final int net_test = 0x7f0a0175;
        public static final int net_test_layout = 0x7f0a0176;
        public static final int network = 0x7f0a0177;
        public static final int network_layout = 0x7f0a0178;
        public static final int now_ip = 0x7f0a0184;
        public static final int ok = 0x7f0a0186;
        public static final int origin_id = 0x7f0a0189;
        public static final int ping_tv = 0x7f0a019a;
        public static final int ping_tv_left = 0x7f0a019b;
        public static final int plank_connet_annimation_layout0 = 0x7f0a019c;
        public static final int plank_connet_annimation_layout1 = 0x7f0a019d;
        public static final int plank_connet_annimation_layout2 = 0x7f0a019e;
        public static final int plank_connet_annimation_layout3 = 0x7f0a019f;
        public static final int plank_layout = 0x7f0a01a0;
        public static final int policy = 0x7f0a01a1;
        public static final int rate0 = 0x7f0a01a9;
        public static final int rate1 = 0x7f0a01aa;
        public static final int rate2 = 0x7f0a01ab;
        public static final int rate3 = 0x7f0a01ac;
        public static final int rate4 = 0x7f0a01ad;
        public static final int rate_layout = 0x7f0a01ae;
        public static final int readbox = 0x7f0a01b0;
        public static final int reconnect_layout = 0x7f0a01b1;
        public static final int refresh_layout = 0x7f0a01b3;
        public static final int region = 0x7f0a01b4;
        public static final int right_icon = 0x7f0a01bb;
        public static final int scanning_wifi = 0x7f0a01c4;
        public static final int sd = 0x7f0a01cb;
        public static final int security = 0x7f0a01d6;
        public static final int securyty_layout = 0x7f0a01d7;
        public static final int server_head_iv = 0x7f0a01db;
        public static final int server_list = 0x7f0a01dc;
        public static final int server_list_layout = 0x7f0a01dd;
        public static final int server_list_recyclerview = 0x7f0a01de;
        public static final int sever_head_tv = 0x7f0a01df;
        public static final int share_layout = 0x7f0a01e0;
        public static final int singnal_strength = 0x7f0a01e9;
        public static final int splashProgressBar = 0x7f0a01f5;
        public static final int start = 0x7f0a0200;
        public static final int stop_test = 0x7f0a0207;
        public static final int test_layout = 0x7f0a021a;
        public static final int title = 0x7f0a022c;
        public static final int title_text = 0x7f0a022f;
        public static final int top_layout = 0x7f0a0233;
        public static final int try_again = 0x7f0a023d;
        public static final int tv_ad_bottom_content = 0x7f0a023e;
        public static final int tv_ad_top_titile = 0x7f0a023f;
        public static final int up_speed = 0x7f0a0245;
        public static final int update_cancer = 0x7f0a0246;
        public static final int upgrade = 0x7f0a0247;
        public static final int vpn_connet_layout = 0x7f0a0253;
        public static final int vpn_icon = 0x7f0a0254;
        public static final int vpn_name = 0x7f0a0255;
        public static final int wifi_name = 0x7f0a0259;
        public static final int yes_tv = 0x7f0a0262;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_about_us = 0x7f0d001c;
        public static final int activity_boost = 0x7f0d001d;
        public static final int activity_connet_ui = 0x7f0d001e;
        public static final int activity_function = 0x7f0d001f;
        public static final int activity_ip_location = 0x7f0d0020;
        public static final int activity_limit = 0x7f0d0021;
        public static final int activity_network_result = 0x7f0d0022;
        public static final int activity_privacy_policy = 0x7f0d0023;
        public static final int activity_security_result = 0x7f0d0024;
        public static final int activity_setting = 0x7f0d0025;
        public static final int activity_splash = 0x7f0d0026;
        public static final int activity_vpn_diss_conneted = 0x7f0d0027;
        public static final int activity_vpn_failed = 0x7f0d0028;
        public static final int activity_vpn_list = 0x7f0d0029;
        public static final int activity_vpn_successctivity = 0x7f0d002a;
        public static final int dialog_change_layout = 0x7f0d003f;
        public static final int dialog_finish_layout = 0x7f0d0040;
        public static final int dialog_force_connet_layout = 0x7f0d0041;
        public static final int dialog_rate_layout = 0x7f0d0042;
        public static final int dialog_stop_layout = 0x7f0d0043;
        public static final int dialog_update_layout = 0x7f0d0044;
        public static final int dialog_vpn_dissconnet_layout = 0x7f0d0045;
        public static final int dialog_warming_layout = 0x7f0d0046;
        public static final int head_layout = 0x7f0d0047;
        public static final int item_ad_vpn_layout = 0x7f0d0049;
        public static final int item_vpn_layout = 0x7f0d004a;
        public static final int nav_big_ad_layout = 0x7f0d007c;
        public static final int nav_sall_ad_layout = 0x7f0d007d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int booster = 0x7f0f0001;
        public static final int button = 0x7f0f0002;
        public static final int check_normal = 0x7f0f0003;
        public static final int check_select = 0x7f0f0004;
        public static final int close2 = 0x7f0f0005;
        public static final int discconneted_iv0 = 0x7f0f0006;
        public static final int discconneted_iv1 = 0x7f0f0007;
        public static final int discconneted_iv2 = 0x7f0f0008;
        public static final int disconnect_dialog = 0x7f0f0009;
        public static final int enter = 0x7f0f000a;
        public static final int ertch_icon = 0x7f0f000b;
        public static final int failed = 0x7f0f000c;
        public static final int game_speed = 0x7f0f000d;
        public static final int guoqi = 0x7f0f000e;
        public static final int i_refresh = 0x7f0f000f;
        public static final int ic_launcher = 0x7f0f0010;
        public static final int ic_launcher_round = 0x7f0f0011;
        public static final int icon_close = 0x7f0f0012;
        public static final int icon_nor = 0x7f0f0013;
        public static final int icon_select = 0x7f0f0014;
        public static final int icon_setting = 0x7f0f0015;
        public static final int ip_location = 0x7f0f0016;
        public static final int logo = 0x7f0f0017;
        public static final int net_select_all = 0x7f0f0018;
        public static final int network = 0x7f0f0019;
        public static final int network_result = 0x7f0f001a;
        public static final int network_test = 0x7f0f001b;
        public static final int plank_button_small = 0x7f0f001c;
        public static final int plank_connet = 0x7f0f001d;
        public static final int plank_logo = 0x7f0f001e;
        public static final int plank_net_test = 0x7f0f001f;
        public static final int plank_securety = 0x7f0f0020;
        public static final int plank_setting = 0x7f0f0021;
        public static final int plank_vpn = 0x7f0f0022;
        public static final int report_booster = 0x7f0f0023;
        public static final int report_iplocation = 0x7f0f0024;
        public static final int report_network_test = 0x7f0f0025;
        public static final int report_security = 0x7f0f0026;
        public static final int report_succeed = 0x7f0f0027;
        public static final int security = 0x7f0f0028;
        public static final int select_all2 = 0x7f0f0029;
        public static final int successful = 0x7f0f002a;
        public static final int switch_vpn = 0x7f0f002b;
        public static final int weixuanzhong = 0x7f0f002c;
        public static final int xuanzhong = 0x7f0f002d;
    }

    public static final class string {
        private string() {}

        public static final int admob_ad_id = 0x7f120036;
        public static final int admob_ad_id_all = 0x7f120037;
        public static final int app_name = 0x7f120042;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f120092;
        public static final int default_web_client_id = 0x7f1200d4;
        public static final int gcm_defaultSenderId = 0x7f12012d;
        public static final int google_api_key = 0x7f120132;
        public static final int google_app_id = 0x7f120133;
        public static final int google_crash_reporting_api_key = 0x7f120134;
        public static final int google_storage_bucket = 0x7f120135;
        public static final int plank_id = 0x7f12021e;
        public static final int project_id = 0x7f120224;
    }

    public static final class style {
        private style() {}

        public static final int StyleDilog = 0x7f130170;
        public static final int Theme_NoWhite = 0x7f13024b;
        public static final int Theme_Plank = 0x7f13024c;
        public static final int Theme_Plank_Activity = 0x7f13024d;
        public static final int Theme_Plank_Base = 0x7f13024e;
        public static final int Theme_Plank_Base_Dialog_Normal = 0x7f13024f;
        public static final int Theme_Plank_Base_Dialog_Pop = 0x7f130250;
        public static final int Theme_Plank_Base_Normal = 0x7f130251;
        public static final int Theme_Plank_Base_Open = 0x7f130252;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] SPLASH_PROGRESS = {
                0x7f040063, 0x7f040064, 0x7f040065, 0x7f04017d,
                0x7f04028f, 0x7f0402a0, 0x7f040389, 0x7f0403d3,
                0x7f040445, 0x7f040457
        };
        public static final int SPLASH_PROGRESS_bgColor = 0;
        public static final int SPLASH_PROGRESS_bgEnd = 1;
        public static final int SPLASH_PROGRESS_bgStart = 2;
        public static final int SPLASH_PROGRESS_endColor = 3;
        public static final int SPLASH_PROGRESS_lineWidth = 4;
        public static final int SPLASH_PROGRESS_loadSpeed = 5;
        public static final int SPLASH_PROGRESS_rectRadius = 6;
        public static final int SPLASH_PROGRESS_startColor = 7;
        public static final int SPLASH_PROGRESS_textColor = 8;
        public static final int SPLASH_PROGRESS_textSize = 9;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f150001;
        public static final int data_extraction_rules = 0x7f150002;
    }
}
