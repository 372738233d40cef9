package com.ralsadex.tv.jtq;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data.  It should not be modified by hand.
 */

public final class R {
    public static final class anim {
        public static final int scale_tobig=0x7f040000;
        public static final int scale_tosmall=0x7f040001;
    }
    public static final class attr {
        public static final int border_width=0x7f010000;
        public static final int border_color=0x7f010001;
    }
    public static final class color {
        public static final int transparent=0x7f060000;
        public static final int black=0x7f060001;
        public static final int white=0x7f060002;
        public static final int candidate_normal=0x7f060003;
        public static final int candidate_recommended=0x7f060004;
        public static final int candidate_other=0x7f060005;
        public static final int candidate_background=0x7f060006;
        public static final int transparent_background=0x7f060007;
        public static final int software_textColor_selected=0x7f060008;
        public static final int software_textColor_unselected=0x7f060009;
        public static final int Text_BLACK=0x7f06000a;
        public static final int Text_WHITE=0x7f06000b;
        public static final int Text_BLUE=0x7f06000c;
        public static final int Text_GRAY=0x7f06000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int video_small_view_width=0x7f070002;
        public static final int video_small_view_height=0x7f070003;
        public static final int video_small_view_offsetX=0x7f070004;
        public static final int video_small_view_offsetY=0x7f070005;
        public static final int video_small_video_margin=0x7f070006;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int app_cover=0x7f020001;
        public static final int app_launcher=0x7f020002;
        public static final int app_menu_icon=0x7f020003;
        public static final int auth=0x7f020004;
        public static final int authbutton1=0x7f020005;
        public static final int authbutton2=0x7f020006;
        public static final int av_background=0x7f020007;
        public static final int av_btn_red_normal=0x7f020008;
        public static final int av_btn_red_press=0x7f020009;
        public static final int av_no_camera=0x7f02000a;
        public static final int baby_head=0x7f02000b;
        public static final int bg=0x7f02000c;
        public static final int binder_default_head=0x7f02000d;
        public static final int bindpage=0x7f02000e;
        public static final int camera_256=0x7f02000f;
        public static final int camera_ad_full_screen=0x7f020010;
        public static final int default_video_thumb=0x7f020011;
        public static final int dialog_focus_selected=0x7f020012;
        public static final int dialog_focus_selector=0x7f020013;
        public static final int dialog_focus_unselected=0x7f020014;
        public static final int focus_bg=0x7f020015;
        public static final int focus_selector=0x7f020016;
        public static final int focusphoto=0x7f020017;
        public static final int forceupdate=0x7f020018;
        public static final int guide_1=0x7f020019;
        public static final int guide_2=0x7f02001a;
        public static final int guide_3=0x7f02001b;
        public static final int guide_4=0x7f02001c;
        public static final int guide_left_arrow=0x7f02001d;
        public static final int guide_right_arrow=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int imageplayer_left_arrow=0x7f020020;
        public static final int imageplayer_pause=0x7f020021;
        public static final int imageplayer_right_arrow=0x7f020022;
        public static final int list_nomal=0x7f020023;
        public static final int list_select=0x7f020024;
        public static final int loading_small=0x7f020025;
        public static final int logo=0x7f020026;
        public static final int logo_small=0x7f020027;
        public static final int mediaplayer_seekbar=0x7f020028;
        public static final int mediaplayer_seekpoint=0x7f020029;
        public static final int mediaplayer_thumb=0x7f02002a;
        public static final int normal=0x7f02002b;
        public static final int play=0x7f02002c;
        public static final int qav_video_bg_s=0x7f02002d;
        public static final int qq_default=0x7f02002e;
        public static final int thumb_bg=0x7f02002f;
        public static final int thumb_del=0x7f020030;
        public static final int thumb_video=0x7f020031;
        public static final int title_bg_focused=0x7f020032;
        public static final int title_bg_normal=0x7f020033;
        public static final int title_bg_pressed=0x7f020034;
        public static final int vedio_focus_2=0x7f020035;
        public static final int vedio_pic=0x7f020036;
        public static final int videochatbg=0x7f020037;
        public static final int zhezhao_counts_left=0x7f020038;
        public static final int zhezhao_counts_right=0x7f020039;
        public static final int zhezhao_left=0x7f02003a;
        public static final int zhezhao_right=0x7f02003b;
        public static final int zhezhao_top=0x7f02003c;
        public static final int color_black=0x7f02003d;
        public static final int darkgray=0x7f02003e;
        public static final int white=0x7f02003f;
        public static final int blue=0x7f020040;
        public static final int trans_window=0x7f020041;
        public static final int translucent_background=0x7f020042;
        public static final int transparent_background=0x7f020043;
    }
    public static final class id {
        public static final int adimage=0x7f0b0000;
        public static final int webview=0x7f0b0001;
        public static final int scanqrpagelayout=0x7f0b0002;
        public static final int qrimage=0x7f0b0003;
        public static final int bindedlayout=0x7f0b0004;
        public static final int binderOKHintlayout=0x7f0b0005;
        public static final int authimage=0x7f0b0006;
        public static final int authimageview=0x7f0b0007;
        public static final int authbuttonimageview=0x7f0b0008;
        public static final int updateimage=0x7f0b0009;
        public static final int welcome=0x7f0b000a;
        public static final int MSIVideoView=0x7f0b000b;
        public static final int switcher=0x7f0b000c;
        public static final int hint=0x7f0b000d;
        public static final int appTitle=0x7f0b000e;
        public static final int arrowlayout=0x7f0b000f;
        public static final int leftarrow=0x7f0b0010;
        public static final int rightarrow=0x7f0b0011;
        public static final int gallery_layout=0x7f0b0012;
        public static final int gallery=0x7f0b0013;
        public static final int pauseicon=0x7f0b0014;
        public static final int progressbarlayout=0x7f0b0015;
        public static final int progressbarview=0x7f0b0016;
        public static final int progress_track=0x7f0b0017;
        public static final int progress_indicator=0x7f0b0018;
        public static final int progress_point=0x7f0b0019;
        public static final int player_begin_time=0x7f0b001a;
        public static final int player_end_time=0x7f0b001b;
        public static final int logo=0x7f0b001d;
        public static final int no_pic_hint=0x7f0b001c;
        public static final int title=0x7f0b001e;
        public static final int recyclerview=0x7f0b001f;
        public static final int counts_recyclerview=0x7f0b0020;
        public static final int nulltextview=0x7f0b0021;
        public static final int zhezhao_topDown=0x7f0b0022;
        public static final int zhezhao_count_left=0x7f0b0023;
        public static final int zhezhao_count_right=0x7f0b0024;
        public static final int zhezhao_left=0x7f0b0025;
        public static final int zhezhao_right=0x7f0b0026;
        public static final int av_background=0x7f0b0027;
        public static final int av_video_gl_root_view=0x7f0b0028;
        public static final int av_bigvideo_layout=0x7f0b0029;
        public static final int av_video_big_background=0x7f0b002a;
        public static final int otherside_info=0x7f0b002b;
        public static final int otherside_headpic=0x7f0b002c;
        public static final int otherside_nickname=0x7f0b002d;
        public static final int connectedtime=0x7f0b002e;
        public static final int av_video_small_background=0x7f0b0030;
        public static final int av_video_surfaceView=0x7f0b0031;
        public static final int focuse_frame=0x7f0b002f;
        public static final int peer_gl_root_view=0x7f0b0032;
        public static final int layout_peer_textureView=0x7f0b0033;
        public static final int peer_textureView=0x7f0b0034;
        public static final int imageView_peer_textureView=0x7f0b0035;
        public static final int camera_textureview=0x7f0b0036;
        public static final int camera_textureview_monitor=0x7f0b0037;
        public static final int camera_surfaceView_monitor=0x7f0b0038;
        public static final int av_video_gl_root_view_monitor=0x7f0b0039;
        public static final int focusframe=0x7f0b003a;
        public static final int guide_right_arrow=0x7f0b003b;
        public static final int guide_left_arrow=0x7f0b003c;
        public static final int versionno=0x7f0b003d;
        public static final int all=0x7f0b003e;
        public static final int relativelayout=0x7f0b003f;
        public static final int couts=0x7f0b0040;
        public static final int couts_focus=0x7f0b0041;
        public static final int linearlayout=0x7f0b0042;
        public static final int name=0x7f0b0043;
        public static final int vedio=0x7f0b0044;
        public static final int vedio_focus=0x7f0b0045;
        public static final int content_text=0x7f0b0046;
        public static final int scrollview=0x7f0b0047;
        public static final int content_pic=0x7f0b0049;
        public static final int pic=0x7f0b004a;
        public static final int message=0x7f0b0048;
        public static final int message_2=0x7f0b004b;
        public static final int content_down=0x7f0b004c;
        public static final int positiveButton=0x7f0b004d;
        public static final int negativeButton=0x7f0b004e;
        public static final int tag=0x7f0b004f;
        public static final int single_line=0x7f0b0050;
        public static final int layout_line=0x7f0b0051;
        public static final int time=0x7f0b0052;
        public static final int pic_yi=0x7f0b0053;
        public static final int pic_er=0x7f0b0054;
        public static final int image_pic=0x7f0b0055;
        public static final int counts=0x7f0b0056;
        public static final int nothing_show=0x7f0b0057;
        public static final int one=0x7f0b0058;
        public static final int two=0x7f0b0059;
        public static final int three=0x7f0b005a;
        public static final int four=0x7f0b005b;
        public static final int five=0x7f0b005c;
        public static final int six=0x7f0b005d;
        public static final int grid_adapter_linearLayout=0x7f0b005e;
        public static final int grid_adapter_imageView=0x7f0b005f;
    }
    public static final class layout {
        public static final int activity_adpage=0x7f030000;
        public static final int activity_binder=0x7f030001;
        public static final int activity_forceupdate=0x7f030002;
        public static final int activity_guide=0x7f030003;
        public static final int activity_image_player=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_video=0x7f030006;
        public static final int activity_video_hw=0x7f030007;
        public static final int activity_video_sf=0x7f030008;
        public static final int activity_videomonitor_hardcodec=0x7f030009;
        public static final int activity_videomonitor_softcodec=0x7f03000a;
        public static final int activity_welcome=0x7f03000b;
        public static final int countitem=0x7f03000c;
        public static final int dialog_normal_layout=0x7f03000d;
        public static final int dialog_remain_layout=0x7f03000e;
        public static final int homeitem_liange=0x7f03000f;
        public static final int homeitem_sange=0x7f030010;
        public static final int homeitem_view=0x7f030011;
        public static final int homeitem_yige=0x7f030012;
        public static final int personspace=0x7f030013;
        public static final int personspace_item=0x7f030014;
        public static final int photoitem_gally_adapt=0x7f030015;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
        public static final int menu=0x7f0a0001;
    }
    public static final class raw {
        public static final int qav_video_incoming=0x7f050000;
        public static final int qav_video_request=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090001;
        public static final int action_settings=0x7f090002;
        public static final int close_video=0x7f090003;
        public static final int switch_camera=0x7f090004;
        public static final int camera_image=0x7f090005;
        public static final int no_nextpage=0x7f090006;
        public static final int no_prevpage=0x7f090007;
        public static final int no_network_notify_mainpage=0x7f090008;
        public static final int no_network_notify_otherpage=0x7f090009;
        public static final int network_setting=0x7f09000a;
        public static final int get_new_picture=0x7f09000b;
        public static final int get_new_video=0x7f09000c;
        public static final int get_new_picture_outofapp=0x7f09000d;
        public static final int get_new_video_outofapp=0x7f09000e;
        public static final int inviting_video_connection=0x7f09000f;
        public static final int reject_video=0x7f090010;
        public static final int accept=0x7f090011;
        public static final int cancel=0x7f090012;
        public static final int confirm=0x7f090013;
        public static final int adduserhint=0x7f090014;
        public static final int adduserinfo=0x7f090015;
        public static final int adduserinfo2=0x7f090016;
        public static final int del_confirm_info=0x7f090017;
        public static final int del_hint_info=0x7f090018;
        public static final int no_file_hint=0x7f090019;
        public static final int del_hint_info1=0x7f09001a;
        public static final int del_hint_info2=0x7f09001b;
        public static final int no_camera=0x7f09001c;
        public static final int waiting=0x7f09001d;
        public static final int waiting_connection=0x7f09001e;
        public static final int exit_connection=0x7f09001f;
        public static final int exit_connection_hint=0x7f090020;
        public static final int otherside_disconnect=0x7f090021;
        public static final int a_o=0x7f090022;
        public static final int is_busy=0x7f090023;
        public static final int network_error=0x7f090024;
        public static final int authok=0x7f090025;
        public static final int known=0x7f090026;
        public static final int update_confirm_info1=0x7f090027;
        public static final int update_confirm_info2=0x7f090028;
        public static final int fileisbig=0x7f090029;
        public static final int deviceisfull=0x7f09002a;
        public static final int fileerror=0x7f09002b;
        public static final int bindok=0x7f09002c;
        public static final int enterjiatingquan=0x7f09002d;
        public static final int nopichint=0x7f09002e;
        public static final int queren=0x7f09002f;
        public static final int nopersonalpic=0x7f090030;
        public static final int bindhint=0x7f090031;
    }
    public static final class style {
        public static final int CustomDialog=0x7f080000;
        public static final int Dialog=0x7f080001;
        public static final int Theme=0x7f080002;
        public static final int noAnimation=0x7f080003;
        public static final int Theme_AppStartLoadTranslucent=0x7f080004;
        public static final int Theme_startup=0x7f080005;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.ralsadex.tv.jtq:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.ralsadex.tv.jtq:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.ralsadex.tv.jtq.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.

          @attr name com.ralsadex.tv.jtq:border_color
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.ralsadex.tv.jtq.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.

          @attr name com.ralsadex.tv.jtq:border_width
        */
        public static final int CircleImageView_border_width = 0;
    };
}
