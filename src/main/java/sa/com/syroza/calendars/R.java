package sa.com.syroza.calendars;

public final class R {
	public static final class array {
        public static int AM_PM = 2131558406;
        public static int Days = 2131558400;
        public static int DaysShort = 2131558401;
        public static int HijriMonths = 2131558404;
        public static int HijriMonthsShort = 2131558405;
        public static int Months = 2131558402;
        public static int MonthsShort = 2131558403;
    }
	public static final class attr {
		/**  Date Picker view properties 
         */
        public static int CalendarType = 2130772084;
        public static int MonthNameFormat = 2130772087;
        public static int ShowMonthAsShort = 2130772086;
        public static int ShowMonthNameWithNumber = 2130772085;
        /**  DateViewer view properties 
         */
        public static int view_date_tvDay_style = 2130772088;
        public static int view_date_tvMonth_style = 2130772089;
        public static int view_date_tvYear_style = 2130772090;
    }
	public static final class drawable {
        public static int ic_launcher = 2130837677;
        public static int wheel_bg = 2130837740;
        public static int wheel_val = 2130837741;
    }
	public static final class id {
        public static int GergoCalendar = 2131296284;
        public static int HijriCalendar = 2131296285;
        public static int UmmAlquraCalendar = 2131296286;
        public static int tvDay = 2131296534;
        public static int tvMonth = 2131296535;
        public static int tvYear = 2131296508;
        public static int wvDay = 2131296533;
        public static int wvMonth = 2131296532;
        public static int wvYear = 2131296531;
    }
	public static final class layout {
        public static int main = 2130903097;
        public static int view_date_picker = 2130903106;
        public static int view_date_viewer = 2130903107;
    }
	public static final class string {
        public static int GregorianCalendar = 2131099684;
        public static int HijriiCalendar = 2131099683;
        public static int UmAlquraCalendar = 2131099682;
        public static int app_name = 2131099648;
    }
	public static final class styleable {
        /** Attributes of the DateViewer theme. */
        public static final int[] DateViewerTheme = {
            2130772088, 2130772089, 2130772090
        };
        /** Offsets of the attributes in the {@link #DateViewerTheme} array. */
        public static int DateViewerTheme_view_date_tvDay_style = 0;
        public static int DateViewerTheme_view_date_tvMonth_style = 1;
        public static int DateViewerTheme_view_date_tvYear_style = 2;
    };
}
