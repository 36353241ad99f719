// Local stand-in for the LeanCloud SDK (not the real SDK): a small object store in the app's files.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Store format: one file per class, files/avoscloud/&lt;ClassName&gt;.json in the app's files dir,
 * holding a JSON array of objects. Each object has "objectId" (a string, unique in its class),
 * "createdAt" and "updatedAt" (milliseconds since 1970, numbers) and its own fields (strings,
 * numbers, booleans, or files written as {"__type":"File","url":"..."}). A missing file is an
 * empty class. save() assigns objectId and both dates; hand-written objects need objectId and
 * createdAt. Example: [{"objectId":"g1","createdAt":1570000000000,"keyword":"情侣,甜蜜"}]
 */
public class AVOSCloud {

    private static File root;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "avoscloud");
        thread.setDaemon(true);
        return thread;
    });

    public static void initialize(Context context, String appId, String clientKey) {
        root = new File(context.getFilesDir(), "avoscloud");
    }

    /** Background work runs in order on one thread, so a save is seen by a later query. */
    static void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static synchronized JSONArray read(String className) throws AVException {
        File file = file(className);
        if (!file.exists()) {
            return new JSONArray();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new AVException(AVException.CONNECTION_FAILED, "cannot read " + file + ": " + e.getMessage());
        } catch (JSONException e) {
            throw new AVException(AVException.INVALID_JSON, file.getName() + ": " + e.getMessage());
        }
    }

    static synchronized void write(String className, JSONArray objects) throws AVException {
        File file = file(className);
        File tmp = new File(root, className + ".json.tmp");
        root.mkdirs();
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(objects.toString(2).getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new AVException(AVException.CONNECTION_FAILED, "cannot write " + file + ": " + e.getMessage());
        }
        if (!tmp.renameTo(file)) {
            throw new AVException(AVException.CONNECTION_FAILED, "cannot write " + file);
        }
    }

    private static File file(String className) throws AVException {
        if (root == null) {
            throw new AVException(AVException.CONNECTION_FAILED, "AVOSCloud.initialize was not called");
        }
        return new File(root, className + ".json");
    }
}
