/*
 * Holds the AdMob ad unit IDs; AdMobManager passes the native one to its AdLoader.
 */
package com.solsavel.imaganize.Utils;

public class AppConstants {

    public static final String AD_MOB_BANNER_ID = "";
    public static final String AD_MOB_INTERSTITIAL_ID = "";
    public static final String AD_MOB_NATIVE_ADVANCE_ID = "YOUR_AD_MOB_NATIVE_ADVANCE_ID";

}
