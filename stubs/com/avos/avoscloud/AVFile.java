// Local stand-in for the LeanCloud SDK (not the real SDK): a file field, kept as its url.
package com.avos.avoscloud;

import org.json.JSONObject;

public class AVFile {
    private final String url;

    AVFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Reads {"__type":"File","url":"..."}; anything else is not a file. */
    static AVFile fromJson(Object value) {
        if (!(value instanceof JSONObject) || !"File".equals(((JSONObject) value).optString("__type"))) {
            return null;
        }
        return new AVFile(((JSONObject) value).optString("url", null));
    }
}
