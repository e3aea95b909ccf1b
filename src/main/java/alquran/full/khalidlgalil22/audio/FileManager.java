package alquran.full.khalidlgalil22.audio;

import android.os.Environment;

import java.io.File;

public class FileManager {

    private static final String FOLDER_NAME = "AlQuranKhalidAlJalil";

    /**
     * The app's folder under the shared Music directory, made when missing.
     */
    public static File getDownloadFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
