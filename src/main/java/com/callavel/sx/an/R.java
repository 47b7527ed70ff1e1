package com.callavel.sx.an;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
   public static final class style {

    //自定义加载样式
    public static final int qk_game_style_loading = 0x7f070000;
  }
  public static final class string {

    public static final int action_settings=0x7f060000;
    public static final int app_name=0x7f060001;

    public static final int url_private=0x7f060002;

    public static final int url_service=0x7f060003;

    public static final int user_content=0x7f060004;

    public static final int user_private=0x7f060005;

    public static final int user_service=0x7f060006;
  }
  public static final class mipmap {
    public static final int icon=0x7f050000;
  }
  public static final class layout {

    public static final int activity_main=0x7f040000;//主页布局

    public static final int my_dialog_privacy=0x7f040001;

    public static final int my_launch=0x7f040002;//启动页蒙板页布局

    public static final int qk_game_view_loading=0x7f040003;//自定义加载
  }
  public static final class id {

    public static final int agreeBtn=0x7f030000;//同意按钮

    public static final int btm1=0x7f030001;

    public static final int btn_finish=0x7f030002;

    public static final int btn_login=0x7f030003;

    public static final int btn_logout=0x7f030004;

    public static final int btn_pay=0x7f030005;

    public static final int btn_uploadUserInfo=0x7f030006;

    public static final int launch_WebView=0x7f030007;
    public static final int launch_con_node=0x7f030008;
    public static final int launch_exitBtn=0x7f030009;
    public static final int launch_title=0x7f03000a;

    public static final int notAgreeBtn=0x7f03000b;

    public static final int qk_img_loading=0x7f03000c;

    public static final int tool_bar=0x7f03000d;

    public static final int tv_userInfo=0x7f03000e;

    public static final int userArgTv=0x7f03000f;
  }
  public static final class drawable {

    public static final int ic_launcher=0x7f020000;
    public static final int mylaunch_back=0x7f020001;
    public static final int qk_game_load01=0x7f020002;
    public static final int qk_game_load02=0x7f020003;
    public static final int qk_game_load03=0x7f020004;
    public static final int qk_game_load04=0x7f020005;
    public static final int qk_game_load05=0x7f020006;
    public static final int qk_game_load06=0x7f020007;
    public static final int qk_game_load07=0x7f020008;
    public static final int qk_game_load08=0x7f020009;
    public static final int qk_game_loadbg=0x7f02000a;

    public static final int qk_game_loading=0x7f02000b;
  }
  public static final class color {
    public static final int black=0x7f010000;
    public static final int click_txt_color=0x7f010001;
    public static final int white=0x7f010002;
  }
}
