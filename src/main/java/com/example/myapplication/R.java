package com.example.myapplication;

public final class R {
    private R() {}
    
    public static final class id {
        private id() {}
        public static int btn_login = 0x7f080042;
        public static int btn_logout = 0x7f080043;
        public static int btn_exit = 0x7f080041;
        public static int btn_uprole = 0x7f080047;
        public static int tv_userInfo = 0x7f080118;
        public static int btn_payForYou = 0x7f080044;
        public static int btn_pay_1yuan = 0x7f080046;
        public static int btn_pay_1fen = 0x7f080045;
        public static int enterGoodsId = 0x7f080066;
        public static int qk_img_loading = 0x7f0800a9;
    }
    
    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
        public static int qk_game_view_loading = 0x7f0b0053;
    }
    
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 0x7f070057;
        public static int splash_img_0 = 0x7f070092;
        public static int qk_game_load01 = 0x7f070088;
        public static int qk_game_load02 = 0x7f070089;
        public static int qk_game_load03 = 0x7f07008a;
        public static int qk_game_load04 = 0x7f07008b;
        public static int qk_game_load05 = 0x7f07008c;
        public static int qk_game_load06 = 0x7f07008d;
        public static int qk_game_load07 = 0x7f07008e;
        public static int qk_game_load08 = 0x7f07008f;
        public static int qk_game_loadbg = 0x7f070090;
        public static int qk_game_loading = 0x7f070091;
    }
    
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c001c;
    }
    
    public static final class style {
        private style() {}
        public static int qk_game_style_loading = 0x7f0d0164;
    }
}
