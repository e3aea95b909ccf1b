/*
 * Holds app-wide settings as public static fields that other classes read directly, such as audio
 * file extensions, the recitation base link, store link prefixes and social page addresses. Only
 * the fields marked final are fixed; the rest can be reassigned at run time, and every reader then
 * sees the new value.
 */
package alquran.full.khalidlgalil22.audio;

public class Config {

    public static final boolean ENABLE_REMOTE_JSON = true;
    public static String JSON_URL = "YUhSMGNITTZMeTloYkdaMWNuRmhibVV1WTI5dEwydG9ZV3hwWkd4cVlXeHBiQzVxYzI5dQ==";
    public static String Icon = "YUhSMGNITTZMeTl4ZFhKaGJpMW1kV3hzTG1OdmJTOXNhWE4wWldGd2NITXVhbk52Ymc9PQ==";
    /* AUDIO FORMAT */
    public static String AUDIO_FORMAT = ".amr";
    /**
     * Both audio values are file extensions that include the leading dot, so they can be appended
     * straight to a base name.
     */
    public static String AUDIO_Online = ".mp3";
    /* EMAIL */
    public static String contactMail = "contact@apps.example";
    /* QORAN RECITATION LINK */
    public static String QLink = "https://server10.mp3quran.net/jleel/";
    public static String QLink1 = "";
    public static String QLink2 = "";
    public static String QLink3 = "";
    public static String QLink4 = "";
    public static String QLink5 = "";

    /* APP RATE LINK */
    public static String GG_APPS = "https://play.google.com/store/apps/details?id=";
    /**
     * RateIt tries this prefix plus the package name first and falls back to GG_APPS when no
     * activity opens it.
     */
    public static String GGMarket = "market://details?id=";
    /**
     * Toast text that AdkarDetail shows when no activity can receive a share intent.
     */
    public static String NotAvailableMessage = "There is no app available";
    /* SHARE CONTENT */
    public static String status_quran = "";
    /* SOCIAL NETWORKS */
    public static String facebook = "https://m.facebook.com/ExamplePage/";
    public static String facebookUrl = "https://www.facebook.com/ExamplePage";
    public static String facebookID = "YOUR_FACEBOOK_ID";
    public static String instagram = "https://www.instagram.com/examplepage/";
    public static String twitter = "https://mobile.twitter.com/ExamplePage";
    public static String startapp = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String siteLink = "https://site.example/";
    /* PRIVACY POLICY */
    public static String privacy_policy_url = "https://sites.google.com/view/example-developer/privacypolicy/";

    /* ONE SIGNAL FOR PUSH NOTIFICATION */
    public static String OneSignalNotification = "YOUR_ONESIGNAL_APP_ID";
    public static final boolean USE_LEGACY_GDPR_EU_CONSENT = true;
    public static final int SPLASH_DURATION = 3000;


}
