package be.syderel.common;

public final class R {
    public static final class attr {
        public static final int buttonLabels = 0x7f010004;
        public static final int labelBackground = 0x7f010003;
        public static final int labelColor = 0x7f010002;
        public static final int leftButtonDrawable = 0x7f010000;
        public static final int map = 0x7f010005;
        public static final int rightButtonDrawable = 0x7f010001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int you=0x7f060001;
        public static final int did=0x7f060002;
        public static final int not=0x7f060003;
        public static final int set=0x7f060004;
        public static final int labels=0x7f060005;
        public static final int manager_news_url=0x7f060006;
        public static final int news_date_format=0x7f060007;
        public static final int herald_url=0x7f060008;
        public static final int syderel=0x7f060009;
        public static final int legal=0x7f06000a;
        public static final int legal_title=0x7f06000b;
        public static final int legal_description=0x7f06000c;
    }
    public static final class array {
        public static final int user_did_not_set_labels = 0x7f050000;
    }
    public static final class drawable {
        public static final int icon=0x7f02001e;
    }
    public static final class styleable {
        public static final int[] DynamicHorizontalScrollingButtonWidget = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
        public static final int DynamicHorizontalScrollingButtonWidget_labelBackground = 3;
        public static final int DynamicHorizontalScrollingButtonWidget_labelColor = 2;
        public static final int DynamicHorizontalScrollingButtonWidget_leftButtonDrawable = 0;
        public static final int DynamicHorizontalScrollingButtonWidget_rightButtonDrawable = 1;

        public static final int[] FloorPlanView = { 0x7f010005 };
        public static final int FloorPlanView_map = 0;

        public static final int[] HorizontalScrollingButtonWidget = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int HorizontalScrollingButtonWidget_buttonLabels = 4;
        public static final int HorizontalScrollingButtonWidget_labelBackground = 3;
        public static final int HorizontalScrollingButtonWidget_labelColor = 2;
        public static final int HorizontalScrollingButtonWidget_leftButtonDrawable = 0;
        public static final int HorizontalScrollingButtonWidget_rightButtonDrawable = 1;
    }
}
