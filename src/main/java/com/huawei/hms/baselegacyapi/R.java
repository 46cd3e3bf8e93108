package com.huawei.hms.baselegacyapi;

public final class R
{
  private R()
  {
  }
  
  public static final class color
  {
    public static final int emui_color_gray_1 = 2130968633;
    public static final int emui_color_gray_10 = 2130968634;
    public static final int emui_color_gray_7 = 2130968635;
    
    private color() {}
  }
  
  public static final class id
  {
    public static final int enable_service_text = 2131165343;
    
    private id() {}
  }
  
  public static final class layout
  {
    public static final int activity_endisable_service = 2131361821;
    
    private layout() {}
  }
  
  public static final class string
  {
    public static final int hms_apk_not_installed_hints = 2131558679;
    public static final int hms_bindfaildlg_message = 2131558680;
    public static final int hms_bindfaildlg_title = 2131558681;
    public static final int hms_confirm = 2131558687;
    public static final int hms_is_spoof = 2131558705;
    public static final int hms_spoof_hints = 2131558707;
    
    private string() {}
  }
  
  public static final class style
  {
    public static final int Base_Translucent = 2131624102;
    
    private style() {}
  }
}
