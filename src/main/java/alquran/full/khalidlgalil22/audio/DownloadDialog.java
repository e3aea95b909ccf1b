package alquran.full.khalidlgalil22.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves the current surah into FileManager.getDownloadFolder() under fileName. An http(s) URL is
 * fetched with OkHttp; any other value is the name of a bundled asset and is copied out of the
 * assets. The players change both fields after next/previous.
 */
public class DownloadDialog {

    public String downloadURL;
    public String fileName;
    private final Activity activity;
    private AlertDialog dialog;

    public DownloadDialog(Activity activity, String downloadURL, String fileName) {
        this.activity = activity;
        this.downloadURL = downloadURL;
        this.fileName = fileName;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.download)
                .setMessage(fileName)
                .setPositiveButton(R.string.download, null)
                .setNegativeButton(R.string.close, null)
                .create();
        dialog.show();
        // Set after show so that a tap starts the download and keeps the dialog up for progress.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            v.setEnabled(false);
            download(downloadURL, new File(FileManager.getDownloadFolder(), fileName));
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void download(String url, File target) {
        new Thread(() -> {
            boolean saved = false;
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        copy(response.body().byteStream(), response.body().contentLength(), target);
                    } finally {
                        response.close();
                    }
                } else {
                    InputStream in = activity.getAssets().open(url);
                    copy(in, in.available(), target);
                }
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            final boolean done = saved;
            activity.runOnUiThread(() -> {
                dismiss();
                Toast.makeText(activity, done
                        ? activity.getString(R.string.saved_to, target.getAbsolutePath())
                        : activity.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    /**
     * Shows the percentage in the dialog when the length is known. A copy that fails part way
     * leaves no file; a failure before it starts leaves an earlier download in place.
     */
    private void copy(InputStream in, long length, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    final long percent = total * 100 / length;
                    activity.runOnUiThread(() -> {
                        if (dialog != null) dialog.setMessage(fileName + "  " + percent + "%");
                    });
                }
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
