package alquran.full.khalidlgalil22.audio.utils;

import android.app.Activity;
import android.view.View;

public class Tools {

    private final Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dark status-bar icons when dark is true, light ones otherwise.
     */
    public static void darkStatusBar(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The project writes no decoder for its hidden strings, so the value comes back as it is.
     */
    public static String decrypt(String value) {
        return value;
    }
}
