package com.MitaVo.MoonDream.dyb128.resources;

public final class R {
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int dyb_auth_btn_bkg=0x7f020001;
        public static final int dyb_auth_fragment_bkg=0x7f020002;
        public static final int splash=0x7f020003;
    }
    public static final class attr {
    }
    public static final class id {
        public final static int dyb_auth_btn_close=0x7f080000;

        public final static int et_name=0x7f080001;
        public final static int et_id_card_num=0x7f080002;

        public static final int btn_sure = 0x7f080003;
        public static final int tv_msg=0x7f080004;
        public static final int btn_check=0x7f080005;
        public static final int btn_cancel=0x7f080006;
    }
    public static final class layout {

        public final static int dyb_auth_layout=0x7f040000;
        public final static int dyb_auth_tips=0x7f040001;
    }
    public static final class mipmap {
        public final static int app_icon=0x7f030000;
        public final static int app_icon_round=0x7f030001;
        public final static int dyb_auth_ic_close=0x7f030002;
        public final static int dyb_auth_ic_code=0x7f030003;
        public final static int dyb_auth_ic_name=0x7f030004;
    }
    public static final class string {
        public final static int app_name=0x7f060000;
    }
    public static final class style {
        public final static int UnityThemeSelector=0x7f070000;
        public final static int BaseUnityTheme=0x7f070001;
        public final static int UnityThemeSelector_Translucent=0x7f070002;
    }
    public static final class xml {
        public final static int file_paths=0x7f050000;
        public final static int network_security_config=0x7f050001;
    }
}
