/*
 * Carries ad and popup settings as a bean whose getters and setters mostly go through static
 * fields. A value set on any instance is therefore seen by every instance and through AdData.field
 * directly, which is how AdsClassnewOne.ShowADS reads adspriority and extraparameter without
 * holding an AdData. Only appicon, appname and ID belong to each instance. Every int defaults to 0
 * and every string to "" until a setter runs.
 */
package com.pellaria.ringtonemaker.network;

public class AdData {
    /**
     * Static, so the instance accessors below read and write one shared value per name.
     */
    public static int showrate=0;
    public static int showpopup=0;
    public static int extraparameter=0;
    public static int forcetotap=0;

    public String getPopupmessage() {
        return popupmessage;
    }

    public void setPopupmessage(String popupmessage) {
        this.popupmessage = popupmessage;
    }

    public String getPopupappid() {
        return popupappid;
    }

    public void setPopupappid(String popupappid) {
        this.popupappid = popupappid;
    }

    public static String popupmessage="";
    public static String popupappid="";

    public int getShowrate() {
        return showrate;
    }

    public void setShowrate(int showrate) {
        // The assignment goes through this, but the field is static, so it changes the value for
        // all instances.
        this.showrate = showrate;
    }

    public int getAdspriority() {
        return adspriority;
    }

    /**
     * Sets the shared ad frequency bound read by AdsClassnewOne.ShowADS.
     */
    public void setAdspriority(int adspriority) {
        this.adspriority = adspriority;
    }

    /**
     * Used as the bound of Random.nextInt. At its default of 0, ShowADS shows no ad.
     */
    public static int adspriority=0;
   public static String popuptitle="";

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    /**
     * An instance field, unlike most here: each AdData keeps its own appicon, and the same holds
     * for appname and ID.
     */
    public String appicon="";

    public String getPopupimage() {
        return popupimage;
    }

    public void setPopupimage(String popupimage) {
        this.popupimage = popupimage;
    }

    public static String popupimage="";

    public int getExtraparameter() {
        return extraparameter;
    }

    /**
     * ShowADS treats 0 as alternating networks, 1 as Google first and 2 as Facebook first; any
     * other value matches no branch, so no ad is shown.
     */
    public void setExtraparameter(int extraparameter) {
        this.extraparameter = extraparameter;
    }

    public String getPopuptitle() {
        return popuptitle;
    }

    public void setPopuptitle(String popuptitle) {
        this.popuptitle = popuptitle;
    }

    public int getForcetotap() {
        return forcetotap;
    }

    public void setForcetotap(int forcetotap) {
        this.forcetotap = forcetotap;
    }



    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String appname="";

    public int getShowpopup() {
        return showpopup;
    }

    public void setShowpopup(int showpopup) {
        this.showpopup = showpopup;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public static String appid="";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String ID="";
}
