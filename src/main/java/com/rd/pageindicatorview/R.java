package com.rd.pageindicatorview;

public final class R {

  public static final class attr {
    public static final int piv_animationDuration = 0x7f0401bd;
    public static final int piv_animationType = 0x7f0401be;
    public static final int piv_autoVisibility = 0x7f0401bf;
    public static final int piv_count = 0x7f0401c0;
    public static final int piv_dynamicCount = 0x7f0401c1;
    public static final int piv_interactiveAnimation = 0x7f0401c2;
    public static final int piv_orientation = 0x7f0401c3;
    public static final int piv_padding = 0x7f0401c4;
    public static final int piv_radius = 0x7f0401c5;
    public static final int piv_rtl_mode = 0x7f0401c6;
    public static final int piv_scaleFactor = 0x7f0401c7;
    public static final int piv_select = 0x7f0401c8;
    public static final int piv_selectedColor = 0x7f0401c9;
    public static final int piv_strokeWidth = 0x7f0401ca;
    public static final int piv_unselectedColor = 0x7f0401cb;
    public static final int piv_viewPager = 0x7f0401cc;
  }

  public static final class styleable {
    public static final int[] PageIndicatorView =
        new int[] {
          R.attr.piv_animationDuration,
          R.attr.piv_animationType,
          R.attr.piv_autoVisibility,
          R.attr.piv_count,
          R.attr.piv_dynamicCount,
          R.attr.piv_interactiveAnimation,
          R.attr.piv_orientation,
          R.attr.piv_padding,
          R.attr.piv_radius,
          R.attr.piv_rtl_mode,
          R.attr.piv_scaleFactor,
          R.attr.piv_select,
          R.attr.piv_selectedColor,
          R.attr.piv_strokeWidth,
          R.attr.piv_unselectedColor,
          R.attr.piv_viewPager
        };
    public static final int PageIndicatorView_piv_animationDuration = 0;
    public static final int PageIndicatorView_piv_animationType = 1;
    public static final int PageIndicatorView_piv_autoVisibility = 2;
    public static final int PageIndicatorView_piv_count = 3;
    public static final int PageIndicatorView_piv_dynamicCount = 4;
    public static final int PageIndicatorView_piv_interactiveAnimation = 5;
    public static final int PageIndicatorView_piv_orientation = 6;
    public static final int PageIndicatorView_piv_padding = 7;
    public static final int PageIndicatorView_piv_radius = 8;
    public static final int PageIndicatorView_piv_rtl_mode = 9;
    public static final int PageIndicatorView_piv_scaleFactor = 10;
    public static final int PageIndicatorView_piv_select = 11;
    public static final int PageIndicatorView_piv_selectedColor = 12;
    public static final int PageIndicatorView_piv_strokeWidth = 13;
    public static final int PageIndicatorView_piv_unselectedColor = 14;
    public static final int PageIndicatorView_piv_viewPager = 15;
  }

  public static final class id {
    public static final int auto = 0x7f090044;
    public static final int color = 0x7f0900ac;
    public static final int drop = 0x7f0900f8;
    public static final int fill = 0x7f090145;
    public static final int horizontal = 0x7f090180;
    public static final int none = 0x7f09026b;
    public static final int off = 0x7f090278;
    public static final int on = 0x7f09027b;
    public static final int scale = 0x7f09035b;
    public static final int slide = 0x7f090380;
    public static final int swap = 0x7f0903c1;
    public static final int thinWorm = 0x7f0903d9;
    public static final int vertical = 0x7f090476;
    public static final int worm = 0x7f09049e;
  }
}
