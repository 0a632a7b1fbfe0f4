package com.libs.common;

public final class R {
	public static final class drawable {
        public static int file = 2130837642;
        public static int folder = 2130837643;
        public static int ic_doc_file = 2130837661;
        public static int ic_image_file = 2130837674;
        public static int ic_xsl_file = 2130837715;
        public static int ic_zip_file = 2130837716;
    }
	public static final class id {
        public static int ivItem = 2131296524;
        public static int tvItem = 2131296523;
    }
	public static final class layout {
        public static int main = 2130903097;
        public static int opendialog_list_item = 2130903098;
        public static int spinner_textview = 2130903105;
    }
	public static final class string {
        public static int AllItems = 2131099655;
        public static int Cancel = 2131099653;
        public static int ErrorConnection = 2131099660;
        public static int InvalidFile = 2131099658;
        public static int InvalidFileType = 2131099659;
        public static int No = 2131099651;
        public static int NoFilesExists = 2131099657;
        public static int Ok = 2131099652;
        public static int PleaseWaite = 2131099649;
        public static int SelectFile = 2131099656;
        public static int SelectItem = 2131099654;
        public static int Yes = 2131099650;
    }
}
