package com.torrirel;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int domain_label_font_size=0x7f040004;
        public static final int domain_tick_label_font_size=0x7f040007;
        public static final int legend_text_font_size=0x7f040008;
        public static final int pie_segment_label_font_size=0x7f040002;
        public static final int range_label_font_size=0x7f040005;
        public static final int range_tick_label_font_size=0x7f040006;
        public static final int size_chart=0x7f040009;
        public static final int textMain=0x7f04000b;
        public static final int titlesAnalize=0x7f04000c;
        public static final int titlesMain=0x7f04000a;
        public static final int title_font_size=0x7f040003;
        public static final int chartAnalize=0x7f04000d;
        public static final int textListAnalize=0x7f04000e;
        public static final int textSpeed=0x7f040012;
        public static final int buttonStartSpeed=0x7f040011;
        public static final int widthIndicatorSpeed=0x7f04000f;
        public static final int heightIndicatorSpeed=0x7f040010;
        public static final int marginButtonNearPromax=0x7f040013;
        public static final int logoPromaxWidth=0x7f040014;
        public static final int logoPromaxHeight=0x7f040015;
    }
    public static final class drawable {
        public static final int aguja=0x7f020000;
        public static final int aguja_selected=0x7f020001;
        public static final int aguja_unselected=0x7f020002;
        public static final int diamante96x96=0x7f020003;
        public static final int hdranger=0x7f020004;
        public static final int hdrangerp=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int ic_logo=0x7f020007;
        public static final int ic_logo_cercle=0x7f020008;
        public static final int ic_stat_name=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icon_indicador=0x7f02000b;
        public static final int icon_medidor=0x7f02000c;
        public static final int icon_promax_logo_speedtest=0x7f02000d;
        public static final int images=0x7f02000e;
        public static final int logopromax=0x7f02000f;
        public static final int promax96x96=0x7f020010;
    }
    public static final class id {
        public static final int btnConnectWifi=0x7f060002;
        public static final int chart=0x7f060003;
        public static final int btnStartWifi=0x7f060004;
        public static final int speed=0x7f060005;
        public static final int hbbtv=0x7f060006;
        public static final int linearLayout1=0x7f060009;
        public static final int imageBanner=0x7f060008;
        public static final int textBanner=0x7f060007;
        public static final int btnStart=0x7f06000a;
        public static final int connectionspeeed=0x7f06000b;
        public static final int linearLayout2=0x7f06000c;
        public static final int titledownload=0x7f06000d;
        public static final int speeddownload=0x7f06000e;
        public static final int titleupload=0x7f06000f;
        public static final int speedupload=0x7f060010;
        public static final int progressBarSpeedTest=0x7f060011;
        public static final int layoutMedidor=0x7f060012;
        public static final int imageViewMedidor=0x7f060013;
        public static final int layoutIndicador=0x7f060014;
        public static final int imageViewIndicador=0x7f060015;
        public static final int imageView1=0x7f060001;
        public static final int layoutMain=0x7f060000;
    }
    public static final class layout {
        public static final int analize=0x7f030000;
        public static final int main=0x7f030001;
        public static final int speedtest=0x7f030002;
    }
    public static final class string {
        public static final int admob_id=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int clickInfo=0x7f050005;
        public static final int connecthbbtv=0x7f050003;
        public static final int connectionprogress=0x7f05000e;
        public static final int connectionspeed=0x7f05000d;
        public static final int connectiontime=0x7f05000c;
        public static final int connectwifi=0x7f050007;
        public static final int no_acces_points=0x7f050006;
        public static final int speedtest=0x7f050002;
        public static final int startanalize=0x7f050001;
        public static final int starttest=0x7f05000b;
        public static final int titledownload=0x7f05000f;
        public static final int titleupload=0x7f050010;
        public static final int tvsat=0x7f050004;
        public static final int update_connectionspeed=0x7f050013;
        public static final int update_downloaded_complete=0x7f050011;
        public static final int update_speed=0x7f050012;
        public static final int urlPromax=0x7f050009;
        public static final int urlhbbtv=0x7f050008;
    }
}
