/*
 * Application class holding static Intent extra keys and process-wide flags; static values reset
 * whenever the process restarts.
 */
package com.android.whitelabels.Utils;

import android.app.Application;

public class WhitelabelApplication extends Application {

  /**
   * Used as Intent extra names, as in IndependentResHelper.buildReadIntent.
   */
  public static String resIdKey = "id";
  public static String resLinkKey = "reslink";
  public static String chapterLinkKey = "chapterlink";
  public static String resNameKey = "resName";
  public static String videoPlayerKey = "videoPlayer";
  public static String bookIdKey = "bookId";

  public static String typeCode = "3";

  public static String sessionToken;

  public static boolean hasLaunched = false;
  public static boolean hasSynced = false;

  public static boolean isRestored = false;

  public static boolean skipShopPageUpdate = false;

}
