package alquran.full.khalidlgalil22.audio.utils;

public class Constant {

    /**
     * Set by each screen when it is created; Home clears it when it is destroyed.
     */
    public static boolean is_app_open = false;
}
