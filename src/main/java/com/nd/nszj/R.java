package com.nd.nszj;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int android_webview=0x7f050008;
        public static final int android_window=0x7f050007;
        public static final int button1=0x7f050005;
        public static final int button2=0x7f050004;
        public static final int cancel=0x7f050003;
        public static final int helloworld_gl_surfaceview=0x7f050006;
        public static final int linearLayout1=0x7f050001;
        public static final int ok=0x7f050002;
        public static final int title=0x7f050000;
    }
    public static final class layout {
        public static final int app_notice=0x7f030000;
        public static final int exitui=0x7f030001;
        public static final int helloworld_demo=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040003;
        public static final int confirm_exit=0x7f040001;
        public static final int ok=0x7f040002;
    }
}
