/*
 * Holds exit-ad settings as static fields shared by the whole process; showpopup starts at 1, the
 * other ints at 0 and the strings empty.
 */
package com.pellaria.ringtonemaker.ExitAdsModule;

public class AdExitData {
    public static String appid = "";

    public static int showpopup = 1;

    public static int Priority = 0;

    public static int showrate = 0;

    public static int forcetotap = 0;

    public static String extraparameter = "";

    public static String ID = "";

    public static String popupappid = "";

    public static String appicon = "";
}
