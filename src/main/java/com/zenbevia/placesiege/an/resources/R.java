package com.zenbevia.placesiege.an.resources;

@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class color {
    public static final int transparent=2131034372;

    private color() {}
  }

  public static final class drawable {
    public static final int radius=2131165812;

    public static final int startup=2131165820;

    public static final int startup_age=2131165821;

    public static final int startup_bg=2131165822;

    public static final int startup_logo=2131165823;

    public static final int startup_text=2131165824;

    private drawable() {}
  }

  public static final class id {
    public static final int content=2131231002;

    public static final int iv_age=2131231046;

    public static final int no=2131231747;

    public static final int tv_i_know=2131231869;

    public static final int yes=2131231884;

    private id() {}
  }

  public static final class layout {
    public static final int age_dialog=2131427358;

    public static final int dialog_privacy=2131427425;

    public static final int startup_layout=2131427613;

    private layout() {}
  }

  public static final class string {
    public static final int age_content=2131623967;

    public static final int age_title=2131623968;

    public static final int app_name=2131624026;

    public static final int content=2131624036;

    public static final int i_know=2131624063;

    private string() {}
  }

  public static final class style {
    public static final int BaseUnityTheme=2131689670;

    public static final int TranslucentDialog=2131689857;

    public static final int UnityThemeSelector=2131689859;

    public static final int UnityThemeSelector_Translucent=2131689860;

    private style() {}
  }

  public static final class xml {
    public static final int network_security_config_unity=2131820551;

    private xml() {}
  }
}
