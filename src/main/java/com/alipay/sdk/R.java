package com.alipay.sdk;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int alpha=0x7f040035;
        public static int font=0x7f040245;
        public static int fontProviderAuthority=0x7f040247;
        public static int fontProviderCerts=0x7f040248;
        public static int fontProviderFetchStrategy=0x7f04024a;
        public static int fontProviderFetchTimeout=0x7f04024b;
        public static int fontProviderPackage=0x7f04024c;
        public static int fontProviderQuery=0x7f04024d;
        public static int fontStyle=0x7f04024f;
        public static int fontVariationSettings=0x7f040250;
        public static int fontWeight=0x7f040251;
        public static int ttcIndex=0x7f04058f;

        private attr() {
        }
    }
    public static final class color {
        public static int notification_action_color_filter=0x7f0603b0;
        public static int notification_icon_bg_color=0x7f0603b1;
        public static int ripple_material_light=0x7f0603bd;
        public static int secondary_text_default_material_light=0x7f0603bf;

        private color() {
        }
    }
    public static final class dimen {
        public static int compat_button_inset_horizontal_material=0x7f070057;
        public static int compat_button_inset_vertical_material=0x7f070058;
        public static int compat_button_padding_horizontal_material=0x7f070059;
        public static int compat_button_padding_vertical_material=0x7f07005a;
        public static int compat_control_corner_material=0x7f07005b;
        public static int compat_notification_large_icon_max_height=0x7f07005c;
        public static int compat_notification_large_icon_max_width=0x7f07005d;
        public static int notification_action_icon_size=0x7f070400;
        public static int notification_action_text_size=0x7f070401;
        public static int notification_big_circle_margin=0x7f070402;
        public static int notification_content_margin_start=0x7f070403;
        public static int notification_large_icon_height=0x7f070404;
        public static int notification_large_icon_width=0x7f070405;
        public static int notification_main_column_padding_top=0x7f070406;
        public static int notification_media_narrow_margin=0x7f070407;
        public static int notification_right_icon_size=0x7f070408;
        public static int notification_right_side_padding_top=0x7f070409;
        public static int notification_small_icon_background_padding=0x7f07040a;
        public static int notification_small_icon_size_as_large=0x7f07040b;
        public static int notification_subtext_size=0x7f07040c;
        public static int notification_top_pad=0x7f07040d;
        public static int notification_top_pad_large_text=0x7f07040e;

        private dimen() {
        }
    }
    public static final class drawable {
        public static int notification_action_background=0x7f0801f6;
        public static int notification_bg=0x7f0801f7;
        public static int notification_bg_low=0x7f0801f8;
        public static int notification_bg_low_normal=0x7f0801f9;
        public static int notification_bg_low_pressed=0x7f0801fa;
        public static int notification_bg_normal=0x7f0801fb;
        public static int notification_bg_normal_pressed=0x7f0801fc;
        public static int notification_icon_background=0x7f0801fd;
        public static int notification_template_icon_bg=0x7f0801ff;
        public static int notification_template_icon_low_bg=0x7f080200;
        public static int notification_tile_bg=0x7f080201;
        public static int notify_panel_notification_icon_bg=0x7f080202;

        private drawable() {
        }
    }
    public static final class id {
        public static int action_container=0x7f090055;
        public static int action_divider=0x7f090057;
        public static int action_image=0x7f090058;
        public static int action_text=0x7f09005e;
        public static int actions=0x7f09005f;
        public static int async=0x7f090073;
        public static int blocking=0x7f09008e;
        public static int chronometer=0x7f0900aa;
        public static int forever=0x7f090135;
        public static int icon=0x7f09014e;
        public static int icon_group=0x7f09014f;
        public static int info=0x7f090158;
        public static int italic=0x7f09015e;
        public static int line1=0x7f09016b;
        public static int line3=0x7f09016c;
        public static int normal=0x7f0901ca;
        public static int notification_background=0x7f0901cc;
        public static int notification_main_column=0x7f0901cd;
        public static int notification_main_column_container=0x7f0901ce;
        public static int right_icon=0x7f09020c;
        public static int right_side=0x7f09020d;
        public static int tag_transition_group=0x7f09026b;
        public static int tag_unhandled_key_event_manager=0x7f09026c;
        public static int tag_unhandled_key_listeners=0x7f09026d;
        public static int text=0x7f09026f;
        public static int text2=0x7f090270;
        public static int time=0x7f09027f;
        public static int title=0x7f090280;

        private id() {
        }
    }
    public static final class integer {
        public static int status_bar_notification_info_maxnum=0x7f0a004a;

        private integer() {
        }
    }
    public static final class layout {
        public static int notification_action=0x7f0c006e;
        public static int notification_action_tombstone=0x7f0c006f;
        public static int notification_template_custom_big=0x7f0c0070;
        public static int notification_template_icon_group=0x7f0c0071;
        public static int notification_template_part_chronometer=0x7f0c0072;
        public static int notification_template_part_time=0x7f0c0073;

        private layout() {
        }
    }
    public static final class string {
        public static int status_bar_notification_info_overflow=0x7f11011f;

        private string() {
        }
    }
    public static final class style {
        public static int TextAppearance_Compat_Notification=0x7f120267;
        public static int TextAppearance_Compat_Notification_Info=0x7f120268;
        public static int TextAppearance_Compat_Notification_Line2=0x7f120269;
        public static int TextAppearance_Compat_Notification_Time=0x7f12026a;
        public static int TextAppearance_Compat_Notification_Title=0x7f12026b;
        public static int Widget_Compat_NotificationActionContainer=0x7f120457;
        public static int Widget_Compat_NotificationActionText=0x7f120458;

        private style() {
        }
    }
    public static final class styleable {
        public static int[] ColorStateListItem={16843173, 16843551, 16844359, 2130968629, 2130969289};
        public static int ColorStateListItem_alpha=0x00000003;
        public static int ColorStateListItem_android_alpha=0x00000001;
        public static int ColorStateListItem_android_color=0x00000000;
        public static int ColorStateListItem_android_lStar=0x00000002;
        public static int ColorStateListItem_lStar=0x00000004;
        public static int[] FontFamily={2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
                2130969165, 2130969166};
        public static int[] FontFamilyFont={16844082, 16844083, 16844095, 16844143, 16844144, 2130969157, 2130969167,
                2130969168, 2130969169, 2130969999};
        public static int FontFamilyFont_android_font=0x00000000;
        public static int FontFamilyFont_android_fontStyle=0x00000002;
        public static int FontFamilyFont_android_fontVariationSettings=0x00000004;
        public static int FontFamilyFont_android_fontWeight=0x00000001;
        public static int FontFamilyFont_android_ttcIndex=0x00000003;
        public static int FontFamilyFont_font=0x00000005;
        public static int FontFamilyFont_fontStyle=0x00000006;
        public static int FontFamilyFont_fontVariationSettings=0x00000007;
        public static int FontFamilyFont_fontWeight=0x00000008;
        public static int FontFamilyFont_ttcIndex=0x00000009;
        public static int FontFamily_fontProviderAuthority=0x00000000;
        public static int FontFamily_fontProviderCerts=0x00000001;
        public static int FontFamily_fontProviderFallbackQuery=0x00000002;
        public static int FontFamily_fontProviderFetchStrategy=0x00000003;
        public static int FontFamily_fontProviderFetchTimeout=0x00000004;
        public static int FontFamily_fontProviderPackage=0x00000005;
        public static int FontFamily_fontProviderQuery=0x00000006;
        public static int FontFamily_fontProviderSystemFontFamily=0x00000007;
        public static int[] GradientColor={16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem={16843173, 16844052};
        public static int GradientColorItem_android_color=0x00000000;
        public static int GradientColorItem_android_offset=0x00000001;
        public static int GradientColor_android_centerColor=0x00000007;
        public static int GradientColor_android_centerX=0x00000003;
        public static int GradientColor_android_centerY=0x00000004;
        public static int GradientColor_android_endColor=0x00000001;
        public static int GradientColor_android_endX=0x0000000a;
        public static int GradientColor_android_endY=0x0000000b;
        public static int GradientColor_android_gradientRadius=0x00000005;
        public static int GradientColor_android_startColor=0x00000000;
        public static int GradientColor_android_startX=0x00000008;
        public static int GradientColor_android_startY=0x00000009;
        public static int GradientColor_android_tileMode=0x00000006;
        public static int GradientColor_android_type=0x00000002;

        private styleable() {
        }
    }
}
