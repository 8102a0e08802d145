package cn.qqtheme.framework;

public final class R {

    public final static class style {
        public static final int Animation_Popup = 0x7f0a0082;
    }

    public final static class drawable {
        public static final int color_picker_cursor_bottom = 0x7f02004d;
        public static final int color_picker_cursor_top = 0x7f02004e;

        public static final int file_picker_file = 0x7f020055;
        public static final int file_picker_folder = 0x7f020056;
        public static final int file_picker_home = 0x7f020057;
        public static final int file_picker_updir = 0x7f020058;
    }
}
