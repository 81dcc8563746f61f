package com.teldenex.snitch;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f060194;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a000b;
        public static final int AppTheme = 0x7f0a000c;
    }
}
