package com.quavatra.base.util;

import com.quavatra.base.BaseApplication;
import com.quavatra.base.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a url on the thread pool into PIC_PATH + url.hashCode(). The listener is called on the
 * UI thread and read only then, so it may be set after download() is called.
 */
public class DownLoadUtils {

    /** Folder of the downloaded files, ending in "/"; set by CommonData.init. */
    public static String PIC_PATH;

    private volatile OnDownloadListener listener;

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url) {
        ThreadPool.execute(() -> {
            File file = new File(PIC_PATH + url.hashCode());
            try {
                save(url, file);
                BaseApplication.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onDownloadComplete(this, file.getAbsolutePath());
                    }
                });
            } catch (Exception e) {
                BaseApplication.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onDownloadError(this, e);
                    }
                });
            }
        });
    }

    /**
     * Copies url into file, writing a temporary file first so the target exists only when
     * complete.
     */
    public static void save(String url, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
    }
}
