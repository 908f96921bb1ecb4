/*
 * Holds process-wide ad settings as mutable statics. They are string ids for each ad placement,
 * boolean switches for which ad sources and formats run, and a share link. None has an
 * initialiser, so each id reads null and each switch reads false until it is assigned.
 */
package com.bramerel.retrika.editor.base;

/**
 * Process-wide settings, written by the Application at start and read by the screens.
 */
public class Config
{
    /**
     * Placement ids, one per ad slot.
     */
    public static String AppNextBannerId;
    public static String AppNextLaunchId;
    public static String AppNextExitId;
    public static String AppNextClickTagId;

    public static String FACEBOOK_INTERSTITIAL;
    public static String FACEBOOK_BANNER;
    public static String FACEBOOK_INTERSTITIAL_START;
    public static String FACEBOOK_NATIVE;
    public static String FACEBOOK_NATIVE2;
    public static String NATIVE_FACEBOOK_TUTORIAL;
    public static String NATIVE_FACEBOOK_TUTORIAL2;
    public static String ADMOB_START_INTERSTITIAL_ID;
    public static String ADMOB_INTERSTITIAL_ID;

    /**
     * Switches read to decide which ad sources and formats are shown.
     */
    public static boolean IS_NATIVE_INTERSTITIAL;
    public static boolean IS_MOPUB;
    public static boolean IS_MADNET;
    public static boolean IS_APPNEXT;
    public static boolean IS_FACEBOOK_AD;
    public static boolean IS_SHOW_FACEBOOK_BANNER;
    public static boolean IS_SHOW_FACEBOOK_NATIVE;
    public static boolean IS_ADMOB_AD;
    public static boolean IS_FREE;
    public static boolean IS_SHOW_START_ADD;
    public static boolean IS_SHOW_NATIVE_BANNER;

    /**
     * Link used when sharing; null until assigned.
     */
    public static String SHARE_URL;
}
