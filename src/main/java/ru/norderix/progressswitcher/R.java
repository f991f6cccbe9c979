package ru.norderix.progressswitcher;

public final class R {
    public static final class attr {
        public static final int animationIn=0x7f010131;
        public static final int animationOut=0x7f010132;
        public static final int emptyViewLayout=0x7f01012f;
        public static final int errorViewLayout=0x7f01012e;
        public static final int progressViewLayout=0x7f010130;
    }
    public static final class id {
        public static final int content_container=0x7f0d0005;
        public static final int content_view=0x7f0d0006;
        public static final int empty_view=0x7f0d0007;
        public static final int error_text=0x7f0d0443;
        public static final int error_view=0x7f0d0008;
        public static final int progress_text=0x7f0d0444;
        public static final int progress_view=0x7f0d0013;
        public static final int retry=0x7f0d0014;
    }
    public static final class layout {
        public static final int ps_empty_view=0x7f04010b;
        public static final int ps_error_view=0x7f04010c;
        public static final int ps_progress_view=0x7f04010d;
        public static final int retry_button=0x7f040117;
        public static final int switcher_layout=0x7f040137;
    }
    public static final class string {
        public static final int empty=0x7f0901db;
        public static final int error=0x7f0901dc;
        public static final int retry=0x7f090214;
    }
    public static final class styleable {
        public static final int ProgressWidget_animationIn = 3;

        public static final int ProgressWidget_animationOut = 4;

        public static final int ProgressWidget_emptyViewLayout = 1;

        public static final int ProgressWidget_errorViewLayout = 0;

        public static final int ProgressWidget_progressViewLayout = 2;

        public static final int[] ProgressWidget = {
            0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131,
            0x7f010132
        };
    }
}
