package com.quavatra.base.error;

import com.avos.avoscloud.AVObject;

/**
 * Records errors in the cloud store, where they can be looked at later.
 */
public class ErrorServer {

    /**
     * Saves one "AdError" object with tag (the ad network or step), code and msg.
     */
    public static void saveAdError(String tag, int code, String msg) {
        AVObject error = new AVObject("AdError");
        error.put("tag", tag);
        error.put("code", code);
        error.put("msg", msg);
        error.saveInBackground();
    }
}
