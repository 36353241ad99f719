package com.quavatra.base.util;

import android.os.Looper;
import android.widget.Toast;

import com.quavatra.base.BaseApplication;

public class ToastTool {

    /**
     * May be called from any thread; off the UI thread the toast is posted to it.
     */
    public static void showToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BaseApplication.runOnUiThread(() -> showToast(msg));
            return;
        }
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
