package com.altetra.pmc;

public final class R {
	public static final class drawable {
        public static int ic_launcher = 2130837677;
    }
	public static final class style {
        public static int AppBaseTheme = 2131165184;
        public static int AppTheme = 2131165185;
    }
	public static final class string {
        public static int app_name = 2131099648;
    }
}
