package com.prilatix;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int launch_screen = 2131492916;

        private layout() {
        }
    }

    public static final class style {
        public static int SplashScreen_SplashAnimation = 2131886644;
        public static int SplashScreen_SplashTheme = 2131886645;
        public static int SplashViewTheme = 2131886646;

        private style() {
        }
    }
}
