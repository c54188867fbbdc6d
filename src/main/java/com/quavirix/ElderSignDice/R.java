package com.quavirix.ElderSignDice;

public final class R {
    public static final class array {
        public static final int labels=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int die_0=0x7f020000;
        public static final int die_1=0x7f020001;
        public static final int die_2=0x7f020002;
        public static final int die_3=0x7f020003;
        public static final int die_4=0x7f020004;
        public static final int die_5=0x7f020005;
        public static final int die_6=0x7f020006;
        public static final int die_7=0x7f020007;
        public static final int die_green=0x7f020008;
        public static final int die_red=0x7f020009;
        public static final int die_yellow=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
    }
    public static final class id {
        public static final int menu_about=0x7f070000;
        public static final int menu_settings=0x7f070001;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int about=0x7f040003;
        public static final int about_text=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int settings=0x7f040002;
    }
    public static final class xml {
        public static final int preferences=0x7f030000;
    }
}
