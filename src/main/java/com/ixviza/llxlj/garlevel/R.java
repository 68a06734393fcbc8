package com.ixviza.llxlj.garlevel;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int data = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int icon = 2130837506;
        public static final int splash = 2130837507;
    }

    public static final class id {
        public static final int button1 = 2131099655;
        public static final int button2 = 2131099657;
        public static final int button3 = 2131099658;
        public static final int button4 = 2131099659;
        public static final int button5 = 2131099660;
        public static final int button6 = 2131099661;
        public static final int button7 = 2131099662;
        public static final int count_tv = 2131099668;
        public static final int editText1 = 2131099649;
        public static final int editText2 = 2131099651;
        public static final int editText3 = 2131099653;
        public static final int editText4 = 2131099654;
        public static final int editText5 = 2131099666;
        public static final int horizontalScrollView1 = 2131099656;
        public static final int list_view = 2131099664;
        public static final int price_tv = 2131099667;
        public static final int splash = 2131099669;
        public static final int textView1 = 2131099663;
        public static final int textView2 = 2131099648;
        public static final int textView3 = 2131099650;
        public static final int textView4 = 2131099652;
        public static final int textView5 = 2131099665;
    }

    public static final class layout {
        public static final int activity_broadcast = 2130903040;
        public static final int activity_exchange = 2130903041;
        public static final int activity_main = 2130903042;
        public static final int activity_share = 2130903043;
        public static final int list_item_pay = 2130903044;
        public static final int splash = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034113;
        public static final int AppTheme = 2131034114;
        public static final int MyDialogStyle = 2131034112;
    }
}
